/*
 * Declares the HTTP endpoints of the payment flow as a Retrofit interface.
 * RetrofitProvider.getService builds its implementation, and callers usually enqueue the calls
 * with a FlowCallback. Every method takes its URL as a path relative to the provider's base URL,
 * so the caller picks the endpoint each request reaches. By headers the methods fall into four
 * groups: none, Bex-Ticket only, Bex-Connection only, or both. Eleven of the twenty also send a
 * name query parameter.
 */
package com.lantefen.mobil.bexflowsdk.network;

import com.lantefen.mobil.bexflowsdk.network.bexrequests.CancelAfterLoginRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.CancelBeforeLoginRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.CardAddStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.CardListRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.InstallmentRegisterRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.InstallmentRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.LoginRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.OtpVerifyRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.PaymentStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.PaymentVerifyRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.RegisterAndAddStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.RegisterAndAddVerifyRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.RegisterRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.ResetPasswordCompleteRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.ResetPasswordPhoneSelectRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.ResetPasswordStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.BaseResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CancelPaymentResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CardAddResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CardAddVerifyResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CardListResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.InstallmentRegisterResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.InstallmentResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.LoginResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.NonceResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.PaymentStartResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.PaymentVerifyResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.RegisterAndAddStartResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.RegisterAndAddVerifyResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.RegisterResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.ResetPasswordCompleteResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.ResetPasswordPhoneSelectResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.ResetPasswordStartResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.UserContractResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every method shares the template "{path}", so only the path argument tells endpoints apart. It
 * must not start with a slash, or it resolves from the host root and drops the path part of the
 * base URL.
 */
public interface FlowApi {

    /**
     * encoded = true inserts the path unescaped, so a value such as a/b keeps its slash as a
     * segment separator instead of becoming %2F.
     */
    @GET("{path}")
    Call<UserContractResponse> requestUserContractData(@Path(value = "path", encoded = true) String url);

    /**
     * Retrofit URL-encodes the bin value into the query string as bin=...
     */
    @GET("{path}")
    Call<BaseResponse> requestCheckBin(@Path(value = "path", encoded = true) String url, @Query("bin") String bin);

    /**
     * The ticket is sent twice, once in the Bex-Ticket header and once as the ticket query
     * parameter. Retrofit omits just the one whose value is null.
     */
    @POST("{path}")
    Call<LoginResponse> requestLoginWithTicket(@Body LoginRequest loginRequest, @Header("Bex-Ticket") String ticket,
                                                          @Path(value = "path", encoded = true) String path, @Query("ticket") String ticketQuery);


    /**
     * Sends the ticket the same way as requestLoginWithTicket, and differs only in its body and
     * response types.
     */
    @POST("{path}")
    Call<RegisterResponse> requestRegisterWithTicket(@Body RegisterRequest registerRequest, @Header("Bex-Ticket") String ticket,
                                                     @Path(value = "path", encoded = true) String path, @Query("ticket") String ticketQuery);



    /**
     * Posts a LoginRequest but parses the reply as InstallmentResponse, so this login's answer is
     * read with the installment fields.
     */
    @POST("{path}")
    Call<InstallmentResponse> requestLoginWithTokenAndPath(@Body LoginRequest loginRequest, @Header("Bex-Connection") String bexConnection, @Header("Bex-Ticket") String bexTicket,
                                                           @Path(value = "path", encoded = true) String path, @Query("name") String name);




    /**
     * Bex-Connection and Bex-Ticket go as headers and name as a query parameter. The same
     * five-argument shape repeats for payment verify, installments, card verify and the
     * register-and-add calls.
     */
    @POST("{path}")
    Call<PaymentStartResponse> requestPaymentStart(@Body PaymentStartRequest installmentRequest, @Header("Bex-Connection") String bexConnection, @Header("Bex-Ticket") String bexTicket,
                                                   @Path(value = "path", encoded = true) String path, @Query("name") String name);


    @POST("{path}")
    Call<PaymentVerifyResponse> requestPaymentVerify(@Body PaymentVerifyRequest paymentVerifyRequest, @Header("Bex-Connection") String bexConnection, @Header("Bex-Ticket") String bexTicket,
                                                     @Path(value = "path", encoded = true) String path, @Query("name") String name);

    /**
     * Two overloads share the name requestInstallments. The compiler picks one from the static
     * type of the body, and that choice decides whether the reply is parsed as InstallmentResponse
     * or InstallmentRegisterResponse.
     */
    @POST("{path}")
    Call<InstallmentResponse> requestInstallments(@Body InstallmentRequest installmentRequest, @Header("Bex-Connection") String bexConnection, @Header("Bex-Ticket") String bexTicket,
                                                  @Path(value = "path", encoded = true) String path, @Query("name") String name);

    @POST("{path}")
    Call<InstallmentRegisterResponse> requestInstallments(@Body InstallmentRegisterRequest installmentRequest, @Header("Bex-Connection") String bexConnection, @Header("Bex-Ticket") String bexTicket,
                                                 @Path(value = "path", encoded = true) String path, @Query("name") String name);

    /**
     * Sends only the ticket header and no name query. requestCancelAfterLogin also needs the
     * connection header, and both parse into CancelPaymentResponse.
     */
    @POST("{path}")
    Call<CancelPaymentResponse> requestCancelBeforeLogin(@Body CancelBeforeLoginRequest request, @Header("Bex-Ticket") String bexTicket, @Path(value = "path", encoded = true) String path);


    @POST("{path}")
    Call<CancelPaymentResponse> requestCancelAfterLogin(@Body CancelAfterLoginRequest request, @Header("Bex-Connection") String bexConnection, @Header("Bex-Ticket") String bexTicket,
                                                        @Path(value = "path", encoded = true) String path, @Query("name") String name);

    @POST("{path}")
    Call<NonceResponse> requestNonceForPayment(@Header("Bex-Connection") String bexConnection,
                                                        @Path(value = "path", encoded = true) String path, @Query("name") String name);

    /**
     * Retrofit ignores parameter order, so putting the header before the body changes nothing on
     * the wire.
     */
    @POST("{path}")
    Call<CardListResponse> requestCardList(@Header("Bex-Connection") String bexConnection, @Body CardListRequest request, @Path(value = "path", encoded = true) String path, @Query("name") String name);


    /**
     * The three password-reset calls send no headers at all, only a body to the given path.
     */
    @POST("{path}")
    Call<ResetPasswordStartResponse> requestStartPasswordReset(@Body ResetPasswordStartRequest startRequest, @Path(value = "path", encoded = true) String path);

    @POST("{path}")
    Call<ResetPasswordPhoneSelectResponse> requestPhoneSelectPasswordReset(@Body ResetPasswordPhoneSelectRequest selectRequest, @Path(value = "path", encoded = true) String path);

    @POST("{path}")
    Call<ResetPasswordCompleteResponse> requestCompletePasswordReset(@Body ResetPasswordCompleteRequest request, @Path(value = "path", encoded = true) String path);


    /**
     * Chooses its variant with a type query instead of name, and sends the connection header
     * without a ticket.
     */
    @POST("{path}")
    Call<CardAddResponse> requestCardAddStart(@Body CardAddStartRequest request, @Header("Bex-Connection") String bexConnection, @Path(value = "path", encoded = true) String path,
                                              @Query("type") String type);

    @POST("{path}")
    Call<CardAddVerifyResponse> requestCardVerify(@Body OtpVerifyRequest request, @Header("Bex-Connection") String bexConnection, @Header("Bex-Ticket") String bexTicket,
                                                  @Path(value = "path", encoded = true) String path, @Query("name") String name);

    /**
     * Start and verify take identical header and query arguments; only their bodies and replies
     * differ.
     */
    @POST("{path}")
    Call<RegisterAndAddStartResponse> requestRegisterAndAddStart(@Body RegisterAndAddStartRequest request, @Header("Bex-Connection") String bexConnection, @Header("Bex-Ticket") String bexTicket,
                                                                 @Path(value = "path", encoded = true) String path, @Query("name") String name);

    @POST("{path}")
    Call<RegisterAndAddVerifyResponse> requestRegisterAndAddVerify(@Body RegisterAndAddVerifyRequest request, @Header("Bex-Connection") String bexConnection, @Header("Bex-Ticket") String bexTicket,
                                                                   @Path(value = "path", encoded = true) String path, @Query("name") String name);
}
