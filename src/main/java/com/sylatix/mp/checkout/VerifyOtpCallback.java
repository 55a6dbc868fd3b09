/*
 * Handles the result of OtpPresenter.verifyOtp. Network and server errors become messages on the
 * presenter's view, and success routes to card selection, card adding or PIN creation, passing the
 * returned cards and the current checkout URL. Each callback reads presenter.view when it runs, so
 * nothing is shown once the view has been detached.
 */
package com.sylatix.mp.checkout;

final class VerifyOtpCallback implements UseCase.Callback
{
    final OtpPresenter presenter;

    VerifyOtpCallback(final OtpPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public final void onError(MasterpassError error)
    {
        Analytics.logError("verifyOtp", error.message());

        if (presenter.view != null)
        {
            presenter.view.hideProgress();
            presenter.view.showNetworkError();
        }

    }

    @Override
    public final void onServerError(ErrorResponse serverError)
    {

        // Logged only when the server sent at least one error.
        if (serverError.errors != null && !serverError.errors.isEmpty())
        {
            Analytics.logError("verifyOtp", serverError.errors.get(0).description);
        }

        if (presenter.view != null)
        {
            presenter.view.hideProgress();
            if (serverError.errors != null && !serverError.errors.isEmpty())
            {
                // Only the first error counts. A wrong, expired or 2FA-retry code shows an inline
                // error so the user can try again, while token misuse or exhausted retries send
                // the user to sign-in.
                final ApiError errorObject = serverError.errors.get(0);

                boolean isInvalidAuthCode = "INVALID_AUTHCODE".equals(errorObject.reasonCode);
                boolean isExpiredAuthCode = "AUTH_CODE_EXPIRED".equals(errorObject.reasonCode);
                boolean isInvalidAuthCodeTryAgain = "INVALID_AUTHCODE_LOGIN_2FA".equals(errorObject.reasonCode);

                if (isInvalidAuthCode || isExpiredAuthCode || isInvalidAuthCodeTryAgain)
                {
                    presenter.view.showInlineError();
                } else if ("SECURE_TOKEN_USAGE_EXCEED".equals(errorObject.reasonCode) || "MEX_AUTHCODE_RETRY_COUNT_EXCEEDED".equals(errorObject.reasonCode) || "INVALID_SECURE_TOKEN".equals(errorObject.reasonCode) || "AUTH_CODE_EXPIRED".equals(errorObject.reasonCode)) {
                    presenter.view.showErrorAndNavigateToSignIn(errorObject.description);
                }
                else if ("WALLET_NOT_FOUND".equals(errorObject.reasonCode)) {
                    presenter.view.showUserIsNotFoundDialog(errorObject.description);

                }
                else if ("AUTH_CONSUMER_SUSPENDED".equals(errorObject.reasonCode)) {
                    presenter.view.showUserWalletSuspended(errorObject.description);

                }
                else
                {
                    presenter.view.showError(errorObject.description);
                }
            }

        }

    }

    @Override
    public final void onSuccess(Object response)
    {
        // The response is expected to be a CardsResult; its card list is passed to whichever
        // screen comes next.
        final LoadCardsOperation.CardsResult loadCardsResult = (LoadCardsOperation.CardsResult) response;
        final RemoteApiLogRequest successLogRequest = new RemoteApiLogRequest.Builder().setTag("verifyOtp").setSuccessResponse("verifiedOtp").build();

        Analytics.logSuccess(successLogRequest);

        if (presenter.view != null)
        {
            presenter.view.hideProgress();

            if (presenter.view != null)
            {
                // In the add-card flow, the user goes to PIN creation when the view is resetting
                // the PIN and to adding a card otherwise. Outside it, isPinFlow decides between
                // PIN creation and the card selector; with PIN capability enabled and PIN status
                // off, for example, it leads to PIN creation.
                if (presenter.view.isAddCardFlow())
                {
                    if(presenter.view.isResetPinFlow())
                    {
                        // checkoutUrl comes from the Otp stored by the latest verifyOtp or sendOtp
                        // call.
                        presenter.view.navigateToCreatePin(loadCardsResult.response.cards, presenter.currentOtp.checkoutUrl);
                    }
                    else
                    {
                        presenter.view.navigateToAddCard(loadCardsResult.response.cards, presenter.currentOtp.checkoutUrl);
                    }
                }
                else
                {
                    if (!presenter.isPinFlow())
                    {
                        presenter.view.navigateToCardSelector(loadCardsResult.response.cards, presenter.currentOtp.checkoutUrl);
                    }
                    else if (presenter.isPinFlow())
                    {
                        presenter.view.navigateToCreatePin(loadCardsResult.response.cards, presenter.currentOtp.checkoutUrl);
                    }
                }
            }


        }

    }
}
