/*
 * Turns each Retrofit result into one of two outcomes for subclasses: onSuccess with the parsed
 * body, or onFlowError with a FlowError. A body passes through only when the HTTP status succeeded
 * and its result is "ok". Otherwise the error body is parsed, and for three codes a dialog closes
 * the whole flow instead of calling onFlowError. The context supplies string resources and, on
 * those codes, the activity to close.
 */
package com.lantefen.mobil.bexflowsdk.network;

import android.content.Context;
import android.content.DialogInterface;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.widget.dialog.AlertDialogBuilder;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.BaseResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.ErrorResponse;
import com.lantefen.mobil.bexflowsdk.ui.ac.BaseFlowActivity;

import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

abstract public class FlowCallback<T extends BaseResponse> implements Callback<T> {

    private Context context;

    abstract public void onSuccess(T response);

    abstract public void onFlowError(FlowError flowError);

    public FlowCallback(Context context) {
        super();
        this.context = context;
    }

    private void handleErrorResponse(Response<T> callResponse) {
        // Relies on RetrofitProvider.getService having built the Retrofit instance already. It
        // reuses that instance's Gson converter, so error bodies are parsed the same way as normal
        // replies.
        Converter<ResponseBody, ErrorResponse> converter =
                RetrofitProvider.getRetrofit().responseBodyConverter(ErrorResponse.class, new Annotation[0]);

        ErrorResponse errorResponse;

        // A one-element array, because the anonymous click listener can capture only effectively
        // final locals, while errorResponse is assigned inside the try.
        final ErrorResponse[] errorResponseForDialog = new ErrorResponse[1];

        try {
            errorResponse = converter.convert(callResponse.errorBody());
            errorResponseForDialog[0] = errorResponse;
            // The codes are compared against string resources, so editing those resources changes
            // which server codes end the flow. On these codes, context must be a BaseFlowActivity,
            // or the click handler throws ClassCastException.
            if(context.getString(R.string.bxflow_error_payment_timeout).equals(errorResponse.getCode()) ||
                    context.getString(R.string.bxflow_error_payment_ticket_dead).equals(errorResponse.getCode()) ||
                    context.getString(R.string.bxflow_error_payment_ticket_invalid).equals(errorResponse.getCode())) {

                new AlertDialogBuilder(context)
                        .setTitle(R.string.bxflow_error_title)
                        .setMessage(errorResponse.getDescription())
                        .setPositiveButton(R.string.bxflow_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((BaseFlowActivity) context).closeFlow();
                                ((BaseFlowActivity) context).finishWithError(new FlowError(errorResponseForDialog[0].getCode(), errorResponseForDialog[0].getDescription(), true));
                            }
                        })
                        .show();
            } else {
                // The flag is read from the parameters map under the bxflow_vpos_error key. A
                // missing key gives false, and a present value must be a Boolean. A null map or a
                // non-Boolean value throws and lands in the catch below.
                onFlowError(new FlowError(errorResponse.getCode(), errorResponse.getDescription(),
                        errorResponse.getParameters().get(context.getString(R.string.bxflow_vpos_error)) == null ? false :
                                (Boolean) errorResponse.getParameters().get(context.getString(R.string.bxflow_vpos_error))));

            }
        } catch (Exception ex) {
            // Any failure to read or parse the error body, including a null response, is reported
            // as the generic network error with the flag false.
            onFlowError(new FlowError("XXX", context.getString(R.string.bxflow_general_network_exception), false));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // ConnectException maps to the no-connection message and SocketTimeoutException to the
        // timeout message. Every other throwable maps to the generic one.
        onFlowError(t instanceof ConnectException ?
                new FlowError(context.getString(R.string.bxflow_no_connection)) :
                t instanceof SocketTimeoutException ?
                        new FlowError(context.getString(R.string.bxflow_timeout_exception)) :
                        new FlowError(context.getString(R.string.bxflow_general_network_exception)));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T responseBody = response == null ? null : response.body();
        if(responseBody != null && response.isSuccessful()) {
            // A successful status whose result is anything but "ok", null included, is still
            // reported as the generic error.
            if("ok".equals(responseBody.getResult())) {
                onSuccess(responseBody);
            } else {
                onFlowError(new FlowError("XXX", context.getString(R.string.bxflow_general_network_exception), false));
            }
        } else {
            // Reached for unsuccessful statuses and for successful ones with no body.
            handleErrorResponse(response);
        }
    }
}
