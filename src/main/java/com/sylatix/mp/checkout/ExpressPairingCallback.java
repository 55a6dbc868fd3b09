/*
 * Handles the express pairing result for CheckoutWithTokenPresenter. On success it logs the
 * result, stores the pairing transaction id on the presenter, and asks the view to add a payment
 * method using the view model carried in the result. On failure it hides progress, re-enables the
 * checkout button and maps reason codes to dialogs.
 */
package com.sylatix.mp.checkout;

final class ExpressPairingCallback implements UseCase.Callback<ExpressPairingResponse.Result> {
    final CheckoutWithTokenPresenter presenter;

    ExpressPairingCallback(CheckoutWithTokenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ExpressPairingResponse.Result success) {
        final RemoteApiLogRequest successLog = new RemoteApiLogRequest.Builder()
                .setTag("ExpressPairing")
                .setSuccessResponse("pairingTransactionId:" + success.response.pairingTransactionId)
                .build();
        Analytics.logSuccess(successLog);
        // Stored before the view check. Progress is not hidden on the success path.
        presenter.pairingTransactionId = success.response.pairingTransactionId;
        if (presenter.view != null) {
            // success.value must be a CheckoutWithTokenViewModel, or this cast throws.
            presenter.view.addPaymentMethod((CheckoutWithTokenViewModel) success.value);
        }
    }

    @Override
    public void onServerError(ErrorResponse errorResponse) {
        Analytics.logError("ExpressPairing", errorResponse.errors.get(0).description);
        if (presenter.view != null) {
            presenter.view.hideProgress();
            presenter.view.setCheckoutButtonClickable(true);
            final String errorCode = errorResponse.errors.get(0).reasonCode;
            if ("INVALID_SECURE_TOKEN".equalsIgnoreCase(errorCode) ||
                    "SECURE_TOKEN_USAGE_EXCEED".equalsIgnoreCase(errorCode)) {
                presenter.view.showSessionExpiredAndNavigateUserBack(errorResponse.errors.get(0).description, presenter.createSignInRequest());
            } else if ("WALLET_NOT_FOUND".equals(errorCode)) {
                presenter.view.showUserIsNotFoundDialog(errorResponse.errors.get(0).description);
            } else if ("AUTH_CONSUMER_SUSPENDED".equals(errorCode)) {
                presenter.view.showUserWalletSuspended(errorResponse.errors.get(0).description);
            } else {
                presenter.view.showError(errorResponse.errors.get(0).description);
            }
        }
    }

    @Override
    public void onError(MasterpassError e) {
        Analytics.logError("ExpressPairing", e.message());
        if (presenter.view != null) {
            presenter.view.hideProgress();
            presenter.view.setCheckoutButtonClickable(true);
            presenter.view.showNetworkError();
        }
    }
}
