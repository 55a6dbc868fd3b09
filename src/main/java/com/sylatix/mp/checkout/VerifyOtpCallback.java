package com.sylatix.mp.checkout;

final class VerifyOtpCallback implements UseCase.Callback2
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
    public final void onServerError(ErrorResponse2 serverError)
    {

        if (serverError.errors != null && !serverError.errors.isEmpty())
        {
            Analytics.logError("verifyOtp", serverError.errors.get(0).message);
        }

        if (presenter.view != null)
        {
            presenter.view.hideProgress();
            if (serverError.errors != null && !serverError.errors.isEmpty())
            {
                final ApiError errorObject = serverError.errors.get(0);

                boolean isInvalidAuthCode = "INVALID_AUTHCODE".equals(errorObject.code);
                boolean isExpiredAuthCode = "AUTH_CODE_EXPIRED".equals(errorObject.code);
                boolean isInvalidAuthCodeTryAgain = "INVALID_AUTHCODE_LOGIN_2FA".equals(errorObject.code);

                if (isInvalidAuthCode || isExpiredAuthCode || isInvalidAuthCodeTryAgain)
                {
                    presenter.view.showInlineError();
                } else if ("SECURE_TOKEN_USAGE_EXCEED".equals(errorObject.code) || "MEX_AUTHCODE_RETRY_COUNT_EXCEEDED".equals(errorObject.code) || "INVALID_SECURE_TOKEN".equals(errorObject.code) || "AUTH_CODE_EXPIRED".equals(errorObject.code)) {
                    presenter.view.showErrorAndNavigateToSignIn(errorObject.message);
                }
                else if ("WALLET_NOT_FOUND".equals(errorObject.code)) {
                    presenter.view.showUserIsNotFoundDialog(errorObject.message);

                }
                else if ("AUTH_CONSUMER_SUSPENDED".equals(errorObject.code)) {
                    presenter.view.showUserWalletSuspended(errorObject.message);

                }
                else
                {
                    presenter.view.showError(errorObject.message);
                }
            }

        }

    }

    @Override
    public final void onSuccess(Object response)
    {
        final LoadCardsOperation.CardsResult loadCardsResult = (LoadCardsOperation.CardsResult) response;
        final RemoteApiLogRequest successLogRequest = new RemoteApiLogRequest.Builder().setTag("verifyOtp").setSuccessResponse("verifiedOtp").build();

        Analytics.logSuccess(successLogRequest);

        if (presenter.view != null)
        {
            presenter.view.hideProgress();

            if (presenter.view != null)
            {
                if (presenter.view.isAddCardFlow())
                {
                    if(presenter.view.isResetPinFlow())
                    {
                        presenter.view.navigateToCreatePin(loadCardsResult.response.paymentCards, presenter.currentOtp.extensionPoint);
                    }
                    else
                    {
                        presenter.view.navigateToAddCard(loadCardsResult.response.paymentCards, presenter.currentOtp.extensionPoint);
                    }
                }
                else
                {
                    if (!presenter.isPinFlow())
                    {
                        presenter.view.navigateToCardSelector(loadCardsResult.response.paymentCards, presenter.currentOtp.extensionPoint);
                    }
                    else if (presenter.isPinFlow())
                    {
                        presenter.view.navigateToCreatePin(loadCardsResult.response.paymentCards, presenter.currentOtp.extensionPoint);
                    }
                }
            }


        }

    }
}
