/*
 * Confirms a PIN and registers it. It compares the confirmation PIN with the first one, logs the
 * attempt, runs RegisterPinUseCase through the executor and routes each callback outcome to the
 * view. The view reference is set to null in onDestroyView, and the callbacks check for null
 * before touching the UI. buildRequest shapes the request by flow: in checkout it takes the wallet
 * id and token from CheckoutWithTokenViewModel, otherwise from getWalletId and the String view
 * model.
 */
package com.sylatix.mp.checkout;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ConfirmPinPresenter extends BasePinPresenterImpl {

    /**
     * Not final, because onDestroyView clears it; the async callbacks check it for null before
     * use.
     */
    private SignInConfirmPinView view;
    private final UseCaseExecutor executor;
    private final RegisterPinUseCase registerPinUseCase;
    /**
     * Sent as the success text in the analytics log.
     */
    private String successMessage = "Pin Registered";
    private SdkInterface session;

    public ConfirmPinPresenter(SignInConfirmPinView view, UseCaseExecutor executor, RegisterPinUseCase registerPinUseCase, SdkInterface session) {
        super(view);
        this.view = view;
        this.executor = executor;
        this.registerPinUseCase = registerPinUseCase;
        this.session = session;
    }

    @Override
    public void doProcess(byte[] confirmPin) {
        // Checks the network first, then compares the PINs byte for byte. For example, {1,2,3,4}
        // against {1,2,3,5} fails, which sets pinMismatch, shows the mismatch error and clears the
        // input.
        if (this.view.isNetworkConnected()) {
            if (Arrays.equals(confirmPin, this.view.getEnteredPinBytes())) {
                // Progress is shown and back navigation is blocked before the request; every
                // callback path hides the progress and unblocks back again.
                this.view.showProgress();
                this.view.blockBackNavigation();
                if (this.view == null) {
                    return;
                }

                try {
                    // Logs the start of the attempt; the checkout id is added only in the checkout
                    // flow.
                    RemoteApiLogRequest.Builder builder = new RemoteApiLogRequest.Builder()
                            .setTag("RegisterPin")
                            .setUUID(session.getSessionData().merchantName)
                            .setPreferredLanguage(session.getSessionData().merchantConfig.getLocale().toString());

                    if (this.view.isCheckoutFlow()) {
                        builder.setCheckoutId(session.getSessionData().checkoutRequest.getCheckoutId());
                    }

                    Analytics.sendLog(builder.build());

                    // buildRequest runs here, and its UnsupportedEncodingException is handled by
                    // the catch below.
                    executor.execute(registerPinUseCase,
                            new RegisterPinUseCase.RegisterPinUseCaseRequestValues(buildRequest(confirmPin)),
                            new UseCase.Callback() {
                        @Override
                        public void onError(MasterpassError error) {
                            // A transport-level error shows the continue-or-retry dialog.
                            Analytics.logError("RegisterPin", error.message());
                            if (ConfirmPinPresenter.this.view != null) {
                                ConfirmPinPresenter.this.view.hideProgress();
                                ConfirmPinPresenter.this.view.unblockBackNavigation();
                                showCheckoutError();
                            }
                        }

                        @Override
                        public void onSuccess(Object response) {
                            Analytics.logSuccess(new RemoteApiLogRequest.Builder()
                                    .setTag("RegisterPin")
                                    .setSuccessResponse(successMessage)
                                    .build());

                            if (ConfirmPinPresenter.this.view != null) {
                                ConfirmPinPresenter.this.view.hideProgress();
                                ConfirmPinPresenter.this.view.unblockBackNavigation();
                                ConfirmPinPresenter.this.view.navigateToNext(null);
                            }
                        }

                        @Override
                        public void onServerError(ErrorResponse errorResponse) {
                            // Reads only the first error entry, so the errors list must not be
                            // empty.
                            Analytics.logError("RegisterPin", errorResponse.errors.get(0).description);
                            if (ConfirmPinPresenter.this.view != null) {
                                ConfirmPinPresenter.this.view.hideProgress();
                                ConfirmPinPresenter.this.view.unblockBackNavigation();

                                String errorCode = errorResponse.errors.get(0).reasonCode;
                                String errorMessage = errorResponse.errors.get(0).description;

                                // Secure-token codes are matched case-insensitively and lead to
                                // sign-in; WALLET_NOT_FOUND and AUTH_CONSUMER_SUSPENDED must match
                                // exactly. For example, "invalid_secure_token" goes to sign-in,
                                // while "wallet_not_found" falls through to the generic dialog.
                                if ("INVALID_SECURE_TOKEN".equalsIgnoreCase(errorCode) || "SECURE_TOKEN_USAGE_EXCEED".equalsIgnoreCase(errorCode)) {
                                    ConfirmPinPresenter.this.view.onErrorNavigateToSignIn(errorMessage);
                                } else if ("WALLET_NOT_FOUND".equals(errorCode)) {
                                    ConfirmPinPresenter.this.view.showUserIsNotFoundDialog(errorMessage);
                                } else if ("AUTH_CONSUMER_SUSPENDED".equals(errorCode)) {
                                    ConfirmPinPresenter.this.view.showUserWalletSuspended(errorMessage);
                                } else {
                                    showCheckoutError();
                                }
                            }
                        }
                    });

                } catch (UnsupportedEncodingException e) {
                    if (this.view != null) {
                        this.view.showError("Error in encoding request");
                    }
                }
            } else {
                // pinMismatch is inherited state from the base presenter.
                this.pinMismatch = true;
                this.view.showError(null);
                this.view.setPinValue("");
            }
        } else {
            // No network: shows the network error and clears the PIN without comparing.
            this.view.showNetworkError();
            this.view.setPinValue("");
        }
    }

    private void showCheckoutError() {
        if (view != null) {
            view.showErrorAndContinueCheckout();
        }
    }

    /**
     * The PIN bytes are decoded as UTF-8 text. The wallet id and secure token come from the
     * checkout view model in the checkout flow, otherwise from getWalletId and the String that
     * getViewModel returns.
     */
    PinRequest buildRequest(byte[] confirmPin) throws UnsupportedEncodingException {
        PinRequest request = new PinRequest();
        String secureToken = null;
        request.uuid = session.getSessionData().merchantName;
        request.pin = new String(confirmPin, "UTF-8");

        if (view.isCheckoutFlow()) {
            CheckoutWithTokenViewModel viewModel = (CheckoutWithTokenViewModel) view.getViewModel();
            request.walletId = viewModel.walletId;
            secureToken = viewModel.secureToken;
        } else {
            request.walletId = view.getWalletId();
            secureToken = (String) view.getViewModel();
        }

        request.secureToken = secureToken;
        return request;
    }

    @Override
    public void resetState() {
        // Clears the error the view is showing.
        view.clearError();
    }

    @Override
    public void onDestroyView() {
        // Drops the view so callbacks that finish later skip all UI work.
        view = null;
    }

    @Override
    public void doSignout(String walletId) {
        // Resets the session for this wallet using the current session data, device store and app
        // settings, then sends the view to sign-in with the merchant name.
        session.resetSession(walletId, session.getSessionData(), session.getDeviceStore(), session.getAppSettings());
        view.navigateToSignIn(session.getSessionData().merchantName);
    }
}
