/*
 * Runs a step-up verification page in a WebView and reports its outcome to a target fragment. When
 * the view is created, the fragment logs an analytics event, shows a progress dialog and asks its
 * StepUpHolder presenter for a SessionToken built from the URL argument. It then loads that token
 * as a URL. The inner WebViewClient checks each URL it sees for success or failure markers. The
 * first match sends a result through getTargetFragment().onActivityResult and sets the presenter's
 * stepUpPending flag, so later URLs are ignored. Back-stack pops requested while the fragment is
 * paused wait until onResume.
 */
package com.sylatix.mp.checkout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sylatix.dxp.logger.LogMessage;
import com.sylatix.mp.checkout.merchant.R;

import java.util.Date;

public final class StepUp3DSFragment extends Fragment implements StepUpCallback {
    private static final String TAG = StepUp3DSFragment.class.getName();
    /**
     * Used only in onResume, to supply the action bar title.
     */
    private final TextCache textCache = TextCache.getInstance();
    private WebView webView;

    /**
     * True between onPause and onResume; while it is set, popBackStackIfHidden records the request
     * instead of popping.
     */
    private boolean paused;
    /**
     * Set when a pop was asked for while paused; onResume replays it.
     */
    private boolean popPending = false;
    /**
     * Set once stepUpSuccess or stepUpFailed has sent a result, so handleUrl stops matching URLs
     * and onDetach does not send a second, cancelling result.
     */
    private boolean finished;

    private StepUpHolder presenter;
    private KeyboardResizer keyboardResizer;

    /**
     * The URL is stored under KEY_CARDINAL_URL and read back by getViewModel; results go to
     * whatever target fragment the caller sets, since this class never sets one itself.
     */
    static Fragment newInstance(String cardinalUrl) {
        StepUp3DSFragment fragment = new StepUp3DSFragment();
        Bundle args = new Bundle();
        args.putString("KEY_CARDINAL_URL", cardinalUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Popping at once while paused would change the fragment stack after the host has stopped, so
     * the request is kept in popPending and carried out on the next onResume.
     */
    private void popBackStackIfHidden() {
        if (!paused) {
            getActivity().getSupportFragmentManager().popBackStack();
            popPending = false;
        } else {
            popPending = true;
        }
    }

    @Override
    public final SessionToken getViewModel() {
        // Builds a fresh SessionToken from the argument on each call; navigateToNext then loads
        // its token field as the page URL.
        return new SessionToken(getArguments().getString("KEY_CARDINAL_URL"));
    }

    @Override
    public final void hideProgress() {
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    public final void navigateToNext(SessionToken sessionToken) {
        webView.loadUrl(sessionToken.token);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder's callback is this fragment, so the presenter calls made in onCreateView come
        // straight back to showProgress, getViewModel and navigateToNext here.
        presenter = new StepUpHolder(this);
        FragmentActivity activity = getActivity();
        // The resizer's contentView and layoutListener are detached, and the view restored, in
        // onDestroyView.
        keyboardResizer = new KeyboardResizer(activity);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_3ds_handling, container, false);
        webView = view.findViewById(R.id.webView_3ds);
        // The client is installed before the first loadUrl, so the first navigation already passes
        // through handleUrl.
        webView.setWebViewClient(new StepUpWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccess(false);

        StepUpHolder stepUpHolder = presenter;
        RemoteApiLogRequest remoteApiLogRequest = new RemoteApiLogRequest.Builder().setTag("Stepup3DS").build();
        // Analytics.logMessage and Analytics.message are static fields that each send overwrites.
        // Here the message becomes "feature=Stepup3DS" with context serviceRequest and a timestamp
        // in epoch milliseconds.
        Analytics.logMessage = new LogMessage();
        Analytics.logMessage.setTag(remoteApiLogRequest.getTag());
        Analytics.logMessage.setContext("deviceCall.android.serviceRequest");
        Analytics.message = "feature=" + remoteApiLogRequest.getTag();
        Analytics.logMessage.setMessage(Analytics.message);
        Analytics.logMessage.setTimeStamp("" + new Date().getTime());
        Analytics.send(Analytics.logMessage);
        // The dialog shown here is dismissed in onPageFinished once the first page has loaded.
        stepUpHolder.callback.showProgress();
        stepUpHolder.callback.navigateToNext(stepUpHolder.callback.getViewModel());
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (keyboardResizer.contentView != null) {
            keyboardResizer.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardResizer.layoutListener);
            // Give the content view its full size back
            keyboardResizer.contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            keyboardResizer.contentView.requestLayout();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Reached without a result when the user leaves early, for example with Back. Loading is
        // stopped and RESULT_CANCELED is sent with no data.
        if (!finished) {
            webView.stopLoading();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Cleared before the pending check, so popBackStackIfHidden takes its popping branch
        // rather than deferring again.
        paused = false;
        if (popPending) popBackStackIfHidden();

        // Pan mode moves the window instead of resizing it when the soft keyboard opens over the
        // page.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The cast requires the host activity to be an AppCompatActivity; the title is set only if
        // that activity has a support action bar.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null)
            supportActionBar.setTitle(textCache.getText(R.string.textTitle_stepUp3DS_actionBar));
    }

    @Override
    public final void showAccountLockDialog() {
    }

    @Override
    public final void showError(String error) {
    }

    @Override
    public final void showLegalDocVersionFetchError() {
    }

    @Override
    public final void showNetworkError() {
    }

    @Override
    public final void showProgress() {
        ProgressDialogFragment.showProgress(getFragmentManager());
    }

    public final void showUserIsNotFoundDialog(String walletName) {
    }

    @Override
    public final void showUserWalletSuspended(String walletName) {
    }

    @Override
    public final void stepUpFailed() {
        // Set first so that onDetach, which may follow the pop, does not report a cancel as well.
        // The failure is reported with result code 501 and no data.
        finished = true;
        webView.stopLoading();
        if (getActivity() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), 501, null);
            popBackStackIfHidden();
        }
    }

    @Override
    public final void stepUpSuccess(String transactionId, String checkoutResourceUrl, String pairingTransactionId) {
        // Marks the step-up finished, stops loading and pops (or defers the pop) before sending
        // RESULT_OK to the target fragment.
        finished = true;
        webView.stopLoading();
        popBackStackIfHidden();
        if (getActivity() != null) {
            // Extras are attached only if at least one ID is present. For
            // "…?mpstatus=success&transactionId=42", the intent carries transactionId "42" and
            // null for the other two. A URL with only checkoutResourceUrl sends RESULT_OK with no
            // intent.
            if (transactionId != null || pairingTransactionId != null) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("pairingTransactionId", pairingTransactionId);
                returnIntent.putExtra("transactionId", transactionId);
                returnIntent.putExtra("checkoutResourceUrl", checkoutResourceUrl);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
            } else {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            }
        }
    }

    private final class StepUpWebViewClient extends WebViewClient {

        /**
         * One navigation can reach this method up to three times: from shouldOverrideUrlLoading,
         * onPageStarted and onPageFinished. The finished and stepUpPending guards make sure only
         * the first matching call reports a result.
         */
        private void handleUrl(String url) {
            if (finished) {
                return;
            }
            StepUpHolder stepUpHolder = presenter;
            if (stepUpHolder.stepUpPending) {
                return;
            }

            // Plain substring tests anywhere in the URL, with success checked first. A URL holding
            // both "success=true" and "mpstatus=failure" therefore counts as success.
            if (url.contains("mpstatus=success") || url.contains("success=true")) {
                stepUpHolder.callback.hideProgress();
                Uri resultUri = Uri.parse(url);
                // Records which marker matched; "mpstatus=success" wins when both are present.
                RemoteApiLogRequest remoteApiLogRequest = new RemoteApiLogRequest.Builder().setTag("Stepup3DS").setStepup3dsStatus(url.contains("mpstatus=success") ? "mpstatus=success" : "success=true").build();
                Analytics.logMessage = new LogMessage();
                Analytics.logMessage.setTag(remoteApiLogRequest.getTag());
                Analytics.logMessage.setContext("deviceCall.android.serviceResponse");
                Analytics.message = "3DS_Status=" + remoteApiLogRequest.getStepup3dsStatus();
                Analytics.message = Analytics.message + ",feature=" + remoteApiLogRequest.getTag();
                Analytics.logMessage.setMessage(Analytics.message);
                Analytics.logMessage.setTimeStamp("" + new Date().getTime());
                Analytics.send(Analytics.logMessage);
                stepUpHolder.callback.stepUpSuccess(resultUri.getQueryParameter("transactionId"), resultUri.getQueryParameter("checkoutResourceUrl"), resultUri.getQueryParameter("pairingTransactionId"));
                // Set after the callback, so every later URL returns at the guard above.
                stepUpHolder.stepUpPending = true;
            } else if (url.contains("mpstatus=failure") || url.contains("success=false") || url.contains("/tp/web/null")) {
                stepUpHolder.callback.hideProgress();
                // The status is always logged as "mpstatus=failure". errorDescription names the
                // first marker found, checked in the order mpstatus=failure, success=false,
                // /tp/web/null.
                RemoteApiLogRequest remoteApiLogRequest = new RemoteApiLogRequest.Builder().setTag("Stepup3DS").setStepup3dsStatus("mpstatus=failure").setErrorDescription(url.contains("mpstatus=failure") ? "mpstatus=failure" : url.contains("success=false") ? "success=false" : "/tp/web/null").build();
                Analytics.logMessage = new LogMessage();
                Analytics.logMessage.setTag(remoteApiLogRequest.getTag());
                Analytics.logMessage.setContext("deviceCall.android.serviceResponse");
                Analytics.message = "3DS_Status=" + remoteApiLogRequest.getStepup3dsStatus();
                Analytics.message = Analytics.message + ",errorDescription=" + remoteApiLogRequest.getErrorDescription();
                Analytics.message = Analytics.message + ",feature=" + remoteApiLogRequest.getTag();
                Analytics.logMessage.setMessage(Analytics.message);
                Analytics.logMessage.setTimeStamp("" + new Date().getTime());
                Analytics.send(Analytics.logMessage);
                stepUpHolder.callback.stepUpFailed();
                stepUpHolder.stepUpPending = true;
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismisses the progress dialog on every page finish, then checks the final URL too,
            // in case it was never seen at start or redirect.
            StepUp3DSFragment.this.hideProgress();
            handleUrl(url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Checking before super lets a result be caught as soon as navigation begins, before
            // the page content loads.
            handleUrl(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are only logged here; they do not end the step-up, so the page stays
            // open until a marker URL or a detach.
            Log.e(TAG, "Webview: onReceivedError : " + errorCode + ", " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.e(TAG, "Webview: onReceivedError: " + error.toString() + "\n URL : " + request.getUrl().toString());
            Log.e(TAG, "Webview: onReceivedError Request: " + request.toString());
            super.onReceivedError(view, request, error);
        }

        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.e(TAG, "Webview: onReceivedHttpError : " + errorResponse.toString() + "\n URL : " + request.getUrl().toString());
            Log.e(TAG, "Webview: onReceivedHttpError Request: " + request.toString());
            super.onReceivedHttpError(view, request, errorResponse);

        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        // Requires >=Lollipop (API 21)
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Each navigation is checked and then loaded in this same WebView, and returning true
            // stops the system from handling it elsewhere. The String overload below does the same
            // for older platform versions.
            handleUrl(request.getUrl().toString());
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            handleUrl(url);
            view.loadUrl(url);
            return true;
        }
    }
}
