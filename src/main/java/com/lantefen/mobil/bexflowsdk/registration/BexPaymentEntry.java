/*
 * Starts a payment flow in one of two modes and reports its outcome back to the caller. start
 * takes ticket, session and nonce. startQr also takes a JSON login payload. Both store the
 * environment and listener in static fields, check their inputs, reset the shared FlowSession,
 * fill it with the given values and launch LoginActivity. The static notify methods send a result
 * to the plain or QR listener, chosen by the mode of the most recent start call.
 */
package com.lantefen.mobil.bexflowsdk.registration;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.base.BEXPaymentListener;
import com.lantefen.mobil.bexflowsdk.base.BEXPaymentQRListener;
import com.lantefen.mobil.bexflowsdk.en.Environment;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.login.LoginData;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;
import com.lantefen.mobil.bexflowsdk.ui.ac.LoginActivity;
import com.lantefen.mobil.bexflowsdk.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class BexPaymentEntry {

    private static Environment environment;
    private static BEXPaymentListener paymentListener;
    private static BEXPaymentQRListener qrPaymentListener;
    /**
     * 0 selects paymentListener and 1 selects qrPaymentListener; the notify methods ignore any
     * other value.
     */
    private static int currentListenerKind;

    public static Environment getEnvironment() {
        return environment;
    }

    public static void start(Context context, Environment environment,
                             String ticket, String session, String nonce,
                             BEXPaymentListener paymentListener) {
        // Set before any check, so a failure reported below is routed to the plain listener.
        currentListenerKind = 0;
        if (paymentListener == null) {
            Toast.makeText(context, context.getString(R.string.bxflow_error_listener_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // A null environment falls back to TEST; getEnvironment returns whatever was stored last.
        BexPaymentEntry.environment = environment != null ? environment : Environment.TEST;
        BexPaymentEntry.paymentListener = paymentListener;
        // The listener is already stored, so notifyFailure here reaches the listener passed to
        // this call; the flow stops if any of ticket, session or nonce is empty.
        if (TextUtil.isEmptyString(ticket)
                || TextUtil.isEmptyString(session)
                || TextUtil.isEmptyString(nonce)) {
            notifyFailure(context.getString(R.string.bxflow_error_payment_ticket_dead), context.getString(R.string.bxflow_ticket_token_exception));
            return;
        }
        // Reset comes first so the new flow holds only the values set here.
        FlowSession.getInstance().reset();
        FlowSession.getInstance().setTicket(ticket);
        FlowSession.getInstance().setSession(session);
        FlowSession.getInstance().setNonce(nonce);
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void startQr(Context context, Environment environment, String loginData,
                               String ticket, String session, String nonce,
                               BEXPaymentQRListener paymentQRListener) {
        currentListenerKind = 1;
        if (TextUtils.isEmpty(loginData)) {
            Toast.makeText(context, context.getString(R.string.bxflow_error_listener_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        if (paymentQRListener == null) {
            Toast.makeText(context, context.getString(R.string.bxflow_error_listener_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        Gson gson = new Gson();
        // loginData must be a JSON object with a "flowQrLoginData" member, for example
        // {"flowQrLoginData": {...}}; that member is mapped onto LoginData.
        JsonObject jsonLoginData = gson.fromJson(loginData, JsonObject.class);
        LoginData loginDataParsed = gson.fromJson(jsonLoginData.getAsJsonObject("flowQrLoginData"), LoginData.class);
        // As in start, a null environment becomes TEST, and the QR listener is stored before the
        // checks below so they can report through it.
        BexPaymentEntry.environment = environment != null ? environment : Environment.TEST;
        BexPaymentEntry.qrPaymentListener = paymentQRListener;
        // The checks run in the order userId, path, token; the first empty one reports its own
        // message and ends the call without launching anything.
        if (TextUtil.isEmptyString(loginDataParsed.getReply().getUserProfile().getUserId())) {
            notifyFailure(context.getString(R.string.bxflow_internal_app_param_error), context.getString(R.string.bxflow_userId_exception));
            return;
        }
        if (TextUtil.isEmptyString(loginDataParsed.getPath())) {
            notifyFailure(context.getString(R.string.bxflow_internal_app_param_error), context.getString(R.string.bxflow_path_exception));
            return;
        }
        if (TextUtil.isEmptyString(loginDataParsed.getToken())) {
            notifyFailure(context.getString(R.string.bxflow_internal_app_param_error), context.getString(R.string.bxflow_token_exception));
            return;
        }
        FlowSession.getInstance().reset();
        FlowSession.getInstance().setSession(session);
        FlowSession.getInstance().setNonce(nonce);
        FlowSession.getInstance().setTicket(ticket);
        Intent intent = new Intent(context, LoginActivity.class);
        // The parsed LoginData goes to LoginActivity under the key "LOGIN_DATA".
        intent.putExtra("LOGIN_DATA", loginDataParsed);
        context.startActivity(intent);
    }

    public static void notifyFailure(String errorCode, String errorMessage) {
        if (currentListenerKind == 0) {
            paymentListener.onFailure(errorCode, errorMessage);
        } else if (currentListenerKind == 1) {
            qrPaymentListener.onFailure(errorCode, errorMessage);
        }
    }

    /**
     * The plain listener receives no values. The QR listener receives ticket before cardToken,
     * which differs from this method's parameter order.
     */
    public static void notifySuccess(String tokenizedCreditCardNumber, String cardToken, String ticket) {
        if (currentListenerKind == 0) {
            paymentListener.onSuccess();
        } else if (currentListenerKind == 1) {
            qrPaymentListener.onSuccess(tokenizedCreditCardNumber, ticket, cardToken);
        }
    }

    /**
     * Routed by currentListenerKind in the same way as notifyFailure and notifySuccess.
     */
    public static void notifyCanceled() {
        if (currentListenerKind == 0) {
            paymentListener.onCanceled();
        } else if (currentListenerKind == 1) {
            qrPaymentListener.onCanceled();
        }
    }
}
