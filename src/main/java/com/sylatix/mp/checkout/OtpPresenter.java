/*
 * Presents the one-time-password screen. sendOtp asks the server to send a code by SMS or email,
 * and verifyOtp checks the entered code; each runs its service through the UseCaseExecutor and
 * reports to the attached OtpView. attachView must be called before either request, since both
 * read the view at once. The callbacks check the view for null, so results that arrive after
 * detachView update nothing. currentOtp and responseReceived are shared with the callbacks and
 * with VerifyOtpCallback, which reads view and currentOtp to decide where to navigate after
 * verification.
 */
package com.sylatix.mp.checkout;

import java.util.Objects;

final class OtpPresenter
{

    private final CheckoutRequestQueue sendOtpService;

    final UseCaseExecutor requestExecutor;

    /**
     * Set once any sendOtp response, success or failure, arrives; the next sendOtp sends it as the
     * resend flag.
     */
    boolean responseReceived;

    /**
     * The Otp used by the latest request; VerifyOtpCallback reads its checkoutUrl when navigating.
     */
    Otp currentOtp;

    SdkInterface walletManager;

    OtpView<Otp> view;

    final LoadCardsOperation verifyOtpService;

    private ConfigStore sessionManager;



    OtpPresenter(CheckoutRequestQueue sendOtpService, UseCaseExecutor requestExecutor, ConfigStore sessionManager, SdkInterface walletManager, LoadCardsOperation verifyOtpService)
    {
        this.sendOtpService = sendOtpService;
        this.requestExecutor = requestExecutor;
        this.sessionManager = sessionManager;
        this.walletManager = walletManager;
        this.verifyOtpService = verifyOtpService;
    }



    /**
     * Keeps the first view attached; later calls are ignored until detachView clears it.
     */
    final void attachView(OtpView<Otp> view)
    {
        if (this.view == null)
        {
            this.view = view;
        }
    }



    /**
     * Logs an analytics event tagged with logTag, using the session's merchant name as UUID and
     * the language and checkout id from the view model; needs an attached view.
     */
    final void logEvent(String logTag)
    {
        final RemoteApiLogRequest logRequest = new RemoteApiLogRequest.Builder()
            .setTag(logTag)
            .setUUID(walletManager.getSessionData().merchantName)
            .setPreferredLanguage(view.getViewModel().preferredLanguage)
            .setCheckoutId(view.getViewModel().checkoutId)
            .build();
        Analytics.logRequest(logRequest);
    }



    final void sendOtp(boolean isResendOtp)
    {
        currentOtp = view.getViewModel();
        view.showProgress();
        logEvent("sendOtp");

        final PaymentRequest.Builder requestBuilder = new PaymentRequest.Builder();
        requestBuilder.merchantAppInstanceId = walletManager.getSessionData().merchantName;
        requestBuilder.secureToken = currentOtp.secureToken;
        requestBuilder.walletId = currentOtp.walletId;
        requestBuilder.preferredLanguage = currentOtp.preferredLanguage;
        // Channel "phone" maps to SMS; any other value, null included, maps to EMAIL.
        requestBuilder.channel = Objects.equals(currentOtp.channel, "phone") ? "SMS" : "EMAIL";
        // The resend flag comes from whether an earlier response came back, not from isResendOtp,
        // which only decides whether the text views switch on success.
        requestBuilder.resendOtp = responseReceived;
        final PaymentRequest paymentRequest = new PaymentRequest(requestBuilder);

        requestExecutor.execute(sendOtpService, new CheckoutRequestQueue.CheckoutRequest(paymentRequest, currentOtp.sendOtpUrl), new UseCase.Callback() {

            @Override
            public final void onError(MasterpassError error)
            {
                // Set before the view check, so a later send is flagged as a resend even if the
                // view is gone.
                responseReceived = true;
                Analytics.logError("sendOtp", error.message());

                if (view != null)
                {
                    view.hideProgress();
                    view.showNetworkError();
                    view.switchOTPReceiver();
                }

            }

            @Override
            public final void onServerError(ErrorResponse serverError)
            {
                responseReceived = true;

                if (serverError.errors != null && !serverError.errors.isEmpty())
                {
                    Analytics.logError("sendOtp", serverError.errors.get(0).description);
                }

                if (view != null)
                {
                    view.hideProgress();

                    // Only the first error decides the outcome. Token problems or exhausted
                    // retries send the user to sign-in, an unknown wallet and a suspended consumer
                    // each get their own dialog, and anything else shows its description.
                    if (serverError.errors != null && !serverError.errors.isEmpty())
                    {

                        ApiError errorObject = serverError.errors.get(0);


                        if ("INVALID_SECURE_TOKEN".equals(errorObject.reasonCode) || "MEX_AUTHCODE_RETRY_COUNT_EXCEEDED".equals(errorObject.reasonCode) || "SECURE_TOKEN_USAGE_EXCEED".equals(errorObject.reasonCode))
                        {
                            view.showErrorAndNavigateToSignIn(errorObject.description);
                        } else if ("WALLET_NOT_FOUND".equals(errorObject.reasonCode))
                        {
                            view.showUserIsNotFoundDialog(errorObject.description);

                        } else if ("AUTH_CONSUMER_SUSPENDED".equals(errorObject.reasonCode)) {
                            view.showUserWalletSuspended(errorObject.description);
                        } else
                        {
                            view.showError(errorObject.description);
                        }
                    }
                    // Runs after every server error while a view is attached, even when the error
                    // list is empty.
                    view.switchOTPReceiver();

                }

            }

            @Override
            public final void onSuccess(Object response)
            {
               // The success response is expected to be a PairingRequest; its masked recipient is
               // logged and shown.
               final CheckoutRequestQueue.PairingRequest pairingResponse = (CheckoutRequestQueue.PairingRequest) response;
               final RecipientInfo recipientInfo = pairingResponse.recipientInfo;
               final RemoteApiLogRequest successLogRequest = new RemoteApiLogRequest.Builder().setTag("sendOtp").setSuccessResponse("maskedRecipient:" + recipientInfo.maskedRecipient).build();

               Analytics.logSuccess(successLogRequest);

               responseReceived = true;

                if (view != null)
                {
                    view.hideProgress();
                    if (isResendOtp)
                    {
                        view.switchTextViews();
                    }
                    view.updateMaskedTextView(recipientInfo.maskedRecipient);

                }


            }
        });
    }



    final void verifyOtp(Otp otp)
    {
        currentOtp = otp;
        view.showProgress();
        logEvent("verifyOtp");

        final OtpVerifyRequest.Builder requestBuilder = new OtpVerifyRequest.Builder();
        requestBuilder.otpValue = otp.otpValue;
        requestBuilder.merchantAppInstanceId = walletManager.getSessionData().merchantName;
        requestBuilder.walletId = otp.walletId;
        requestBuilder.secureToken = otp.secureToken;
        requestBuilder.preferredLanguage = otp.preferredLanguage;

        // Verification results go to VerifyOtpCallback, which reads this presenter's view and
        // currentOtp.
        requestExecutor.execute(verifyOtpService, new LoadCardsOperation.CardsRequest(new OtpVerifyRequest(requestBuilder),
                otp.verifyOtpUrl), new VerifyOtpCallback(this));
    }



    final void detachView()
    {
        view = null;
    }



    final boolean isPinFlow()
    {
        // True only when PIN authentication is enabled for the wallet and either PIN status is off
        // in the store or the attached view is in the reset-PIN flow. With the capability on, PIN
        // status on and no view, the result is false; with the capability on and PIN status off,
        // it is true.
        if (walletManager.getSessionData().walletSelection.isEnabled(Capability.CapabilityType.PIN_AUTHENTICATION))
        {
            if (sessionManager.isPinStatusEnabled() && (view == null || !view.isResetPinFlow()))
            {
                return false;
            }
            return true;
        }
        return false;
    }



    final void signOutAndNavigate(String walletId)
    {
        // Resets the session for walletId first; the merchant name passed to the sign-in screen is
        // read from session data fetched after the reset.
        walletManager.resetSession(walletId, walletManager.getSessionData(), walletManager.getDeviceStore(), walletManager.getAppSettings());

        view.navigateToSignIn(walletManager.getSessionData().merchantName);
    }
}
