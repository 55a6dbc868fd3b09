/*
 * Handles the token checkout result for CheckoutWithTokenPresenter. On success it logs the result
 * and writes the pairing id to the presenter and any biometric long-lived token to the presenter's
 * config store. The view then either completes the checkout or starts step-up authentication. On
 * failure it hides progress, re-enables the checkout button and maps reason codes to view dialogs.
 */
package com.sylatix.mp.checkout;

final class CheckoutWithTokenCallback implements UseCase.Callback<CheckoutWithTokenInteractor.CheckoutWithTokenSuccess> {
    final CheckoutWithTokenPresenter presenter;

    CheckoutWithTokenCallback(CheckoutWithTokenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(CheckoutWithTokenInteractor.CheckoutWithTokenSuccess success) {
        final CheckoutWithTokenResponse response = success.response;

        final RemoteApiLogRequest successLog = new RemoteApiLogRequest.Builder()
                .setTag("CheckoutWithToken")
                .setSuccessResponse("transactionId:" + response.getTransactionId())
                .build();
        Analytics.logSuccess(successLog);
        // These writes happen before the view check, so they are kept even after the view is
        // destroyed.
        presenter.pairingTransactionId = response.getPairingTransactionId();
        FingerprintToken mexBiometricResponse = response.getMexBiometricResponse();
        // Saved only for a non-null, non-empty token. computeTimes runs first so that the
        // threshold and expiry are filled in before they are stored.
        if (mexBiometricResponse != null && mexBiometricResponse.encryptedLongLivedToken != null &&
                !mexBiometricResponse.encryptedLongLivedToken.isEmpty()) {
            mexBiometricResponse.computeTimes();
            presenter.checkoutConfig.setFingerprintLongLiveToken(mexBiometricResponse.encryptedLongLivedToken);
            presenter.checkoutConfig.setFingerprintLongLiveTokenThreshold(mexBiometricResponse.thresholdTime);
            presenter.checkoutConfig.setFingerprintLongLiveTokenExpiry(mexBiometricResponse.expiryTime);
        }
        if (presenter.view != null) {
            presenter.view.hideProgress();
            // Step-up applies when the server flags it as pending, or when a URL is present that
            // is not the text "null" in any case.
            final boolean requiresStepUp = response.isStepupPending() || (response.getStepUpUrl() != null && !response.getStepUpUrl().equalsIgnoreCase("null"));
            if (requiresStepUp) {
                // Kept on the presenter for use after step-up. The direct path passes the values
                // to onCompletion instead.
                presenter.stepUpTransactionId = response.getTransactionId();
                presenter.stepUpCheckoutResourceUrl = response.getCheckoutResourceUrl();
                presenter.view.navigateForStepUpAuthentication(response.getStepUpUrl());
            } else {
                presenter.view.onCompletion(response.getTransactionId(), response.getCheckoutResourceUrl());
            }
        }
    }

    @Override
    public void onServerError(ErrorResponse errorResponse) {
        Analytics.logError("CheckoutWithToken", errorResponse.errors.get(0).description);
        if (presenter.view != null) {
            presenter.view.hideProgress();
            // Re-enables the checkout button so the user can try again.
            presenter.view.setCheckoutButtonClickable(true);
            final String errorCode = errorResponse.errors.get(0).reasonCode;
            if ("INVALID_SECURE_TOKEN".equalsIgnoreCase(errorCode) ||
                    "SECURE_TOKEN_USAGE_EXCEED".equalsIgnoreCase(errorCode)) {
                // The session-expired path also gets a fresh sign-in request. createSignInRequest
                // reads the view model, which needs the view that was checked above.
                presenter.view.showSessionExpiredAndNavigateUserBack(errorResponse.errors.get(0).description, presenter.createSignInRequest());
            } else if ("AUTH_ACCOUNT_LOCKED".equalsIgnoreCase(errorCode)) {
                presenter.view.showAccountLockDialog();
            } else if ("WALLET_NOT_FOUND".equals(errorCode)) {
                presenter.view.showUserIsNotFoundDialog(errorResponse.errors.get(0).description);
            } else if ("AUTH_CONSUMER_SUSPENDED".equals(errorCode)) {
                presenter.view.showUserWalletSuspended(errorResponse.errors.get(0).description);
            } else {
                // Any other code, including AUTH_CONSUMER mismatches in case, falls back to an
                // inline error with the server's description.
                presenter.view.showError(errorResponse.errors.get(0).description);
            }
        }
    }

    @Override
    public void onError(MasterpassError e) {
        Analytics.logError("CheckoutWithToken", e.message());
        if (presenter.view != null) {
            presenter.view.hideProgress();
            presenter.view.setCheckoutButtonClickable(true);
            presenter.view.showNetworkError();
        }
    }
}
