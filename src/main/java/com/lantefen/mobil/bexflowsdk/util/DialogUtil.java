/*
 * Builds the flow's modal dialogs through AlertDialogBuilder: error, message and confirm boxes, an
 * agreement prompt that first sends a cancel request to the server, and a WebView dialog that
 * renders one of three contract HTML texts. Callers pass callbacks that run from the dialog's
 * buttons or when it is dismissed. The agreement path reads the ticket, authorization, session
 * token and path value from the FlowSession singleton, so that session must be filled before the
 * prompt is shown. showError and showErrorAndFinish cast the context to Activity and skip the
 * dialog while that activity is finishing.
 */
package com.lantefen.mobil.bexflowsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.widget.dialog.AlertDialogBuilder;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.ContractData;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.CancelAfterLoginRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CancelPaymentResponse;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.BaseFlowActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;

public class DialogUtil {

    /**
     * Implemented by callers of showContract; it runs only from the contract dialog's OK button.
     */
    public interface ContractDialogCallback {
        public void onConfirm();
    }

    /**
     * Implemented by callers of showAgreement; it runs after the cancel request completes, whether
     * it succeeded or failed.
     */
    public interface AgreeCallback {
        public void onAgree();
    }

    public static void showError(Context context, String message, DialogInterface.OnDismissListener onDismissListener) {
        // The context must be an Activity, or the cast throws ClassCastException. When the
        // activity is finishing, no dialog is shown and the dismiss listener is never called.
        if (!((Activity) context).isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setTitle(R.string.bxflow_error_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.bxflow_dialog_ok, null)
                    .setOnDismissListener(onDismissListener)
                    .show();
        }
    }

    /**
     * Unlike showError, this has no finishing check. Because it is not cancelable, back press and
     * outside touches do not close it.
     */
    public static void showMessage(Context context, String title, String message, DialogInterface.OnDismissListener onDismissListener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.bxflow_dialog_ok), null)
                .setOnDismissListener(onDismissListener)
                .show();
    }

    /**
     * The listener is attached to the OK button only. Since the dialog is not cancelable, that
     * button is the only way out.
     */
    public static void showConfirm(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.bxflow_dialog_ok), onClickListener)
                .show();
    }

    public static void showErrorAndFinish(final Context context, String message, boolean finishActivity) {
        if (!((Activity) context).isFinishing()) {
            DialogInterface.OnClickListener onClickListener = null;
            // When finishActivity is false, the listener stays null and OK does not finish the
            // activity.
            if (finishActivity) {
                onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                };
            }

            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setTitle(R.string.bxflow_error_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.bxflow_dialog_ok, onClickListener)
                    .show();
        }
    }

    /**
     * The agree button shows the loading indicator and posts a cancel-after-login request built
     * from the session ticket and the bxflow_cncl_card_l string. It calls callback.onAgree when
     * the request completes. The dismiss button sends nothing.
     */
    public static void showAgreement(final FlowActivity activity, String title, String message, final AgreeCallback callback) {
        new AlertDialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.bxflow_dialog_agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.showLoading();
                        // The arguments are the request body, the session authorization and
                        // session token, a path string made by formatting bxflow_cp_algn with the
                        // session path value, and the cancel parameter name. Their order must
                        // match the service method's parameters.
                        RetrofitProvider.getService().requestCancelAfterLogin(
                                new CancelAfterLoginRequest(FlowSession.getInstance().getTicket(), activity.getString(R.string.bxflow_cncl_card_l)),
                                FlowSession.getInstance().getAuthorization(), FlowSession.getInstance().getSessionToken(),
                                activity.getString(R.string.bxflow_cp_algn, FlowSession.getInstance().getPathValue()),
                                activity.getString(R.string.bxflow_param_name_cancel))
                                .enqueue(new FlowCallback<CancelPaymentResponse>(activity) {
                                    // An error also hides the loader and calls onAgree, so the
                                    // caller continues whether or not the cancel succeeded.
                                    @Override
                                    public void onFlowError(FlowError flowError) {
                                        activity.hideLoading();
                                        callback.onAgree();
                                    }

                                    @Override
                                    public void onSuccess(CancelPaymentResponse response) {
                                        activity.hideLoading();
                                        callback.onAgree();
                                    }

                                });
                    }
                })
                .setNegativeButton(activity.getString(R.string.bxflow_dialog_dismiss), null)
                .show();
    }

    /**
     * contractType picks both the title and the body. 0 gives the registration contract under the
     * terms title, 1 the promotion contract under the commercial communication title, and 2 the
     * personal data text under its title. Any other value shows the registration contract under
     * the personal data title.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void showContract(final BaseFlowActivity activity, int contractType, final ContractData contractData, final ContractDialogCallback callback) {
        final LayoutInflater layoutInflater = LayoutInflater.from(activity);
        final View dialogView = layoutInflater.inflate(R.layout.bxflow_dialog_webview, null);
        final WebView webView = dialogView.findViewById(R.id.webview);
        final WebSettings webSettings = webView.getSettings();
        // Enables JavaScript so scripts in the contract HTML run; the SuppressLint annotation
        // above silences lint for this call.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // LOAD_CACHE_ELSE_NETWORK uses cached resources, even expired ones, before fetching from
        // the network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebChromeClient(new WebChromeClient());
        // API 19 and above draw the WebView on a hardware layer; older versions use a software
        // layer.
        webView.setLayerType(
                Build.VERSION.SDK_INT >= 19 ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE,
                null);

        // A fully transparent ARGB value lets the dialog's own background show behind the HTML.
        webView.setBackgroundColor(0x00000000);

        // The dialog is created here but shown only after the HTML is loaded. Its OK button is the
        // only path to callback.onConfirm.
        final AlertDialog dialog = new AlertDialogBuilder(activity, activity.getString(contractType == 0 ? R.string.bxflow_terms_of_service : contractType == 1 ? R.string.bxflow_policy_on_commercial_communication
                : R.string.bxflow_personal_data_title))
                .setView(dialogView)
                .setPositiveButton(R.string.bxflow_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .create();

        String contract;

        switch (contractType) {
            case 0:
                contract = contractData.getUserRegistrationContract();
                break;
            case 1:
                contract = contractData.getPromotionContract();
                break;
            case 2:
                contract = contractData.getKvkInformation();
                break;
            // Unknown types fall back to the registration contract, matching the default body
            // chosen in the title lookup.
            default:
                contract = contractData.getUserRegistrationContract();
                break;
        }

        // A null or empty contract leaves the WebView blank, but the dialog still opens. With a
        // null base URL, relative links in the HTML resolve against about:blank.
        if (!TextUtil.isEmptyString(contract))
            webView.loadDataWithBaseURL(null, contract, "text/html", "UTF-8", null);

        dialog.show();
    }
}
