/*
 * Runs as the callback for a legal-documents update and, once that update succeeds, starts a token
 * (pairing) checkout for the card chosen in the view. It reads and writes the package-private
 * fields of the password-checkout presenter it is given. It reuses the secure token from the
 * earlier password checkout response and stores the pairing transaction id and any returned
 * fingerprint token. It then either sends the view to step-up authentication or reports the
 * checkout complete. Server and network errors from both the legal-docs step and the pairing step
 * go to the presenter's shared static error handlers.
 */
package com.sylatix.mp.checkout;

final class CheckoutWithPasswordLegalDocsCallback implements UseCase.Callback {
  final CheckoutWithPasswordPresenter presenter;

  CheckoutWithPasswordLegalDocsCallback(CheckoutWithPasswordPresenter presenter){
    this.presenter = presenter;
  }

  @Override public void onSuccess(Object result) {
    // When the view has been detached, the success result is dropped and no pairing request is
    // sent.
    if(presenter.view != null) {
      // start pairing request
      UseCaseExecutor useCaseHandler = presenter.useCaseExecutor;
      CheckoutWithTokenInteractor useCase = presenter.pairingUseCase;
      CheckoutViewModel viewModel = presenter.view.getViewModel();

      // The stored total is divided by 100.0 for the request amount; for example, a total of 1250
      // becomes 12.5.
      double value = presenter.sessionManager.getCheckoutRequest().getAmount().getTotal() / 100.0;
      String currencyCode = presenter.sessionManager.getCheckoutRequest().getAmount().getCurrencyCode();
      Amount amount = new Amount(currencyCode, value);
      CheckoutRequest checkoutRequest = new CheckoutRequest(viewModel.cardId, presenter.sessionManager.getCheckoutRequest().getCartId(), amount, new Defaults());

      TokenCheckoutRequest.Builder pairingRequestBuilder = new TokenCheckoutRequest.Builder();
      pairingRequestBuilder.preferredLanguage = viewModel.preferredLanguage;
      pairingRequestBuilder.merchantCheckoutIdentifier = presenter.sessionManager.getCheckoutRequest().getCheckoutId();
      pairingRequestBuilder.walletId = presenter.sessionManager.getDeviceStore().getMexWallet();
      pairingRequestBuilder.transactionDetails = checkoutRequest;
      // presenter.checkoutResponse must already hold the password checkout response, because its
      // secure token is forwarded here.
      pairingRequestBuilder.secureToken = presenter.checkoutResponse.secureToken;
      pairingRequestBuilder.merchantAppInstanceId = presenter.checkoutState.merchantName;
      pairingRequestBuilder.pairingAuthToken = null;
      // Express checkout needs both the view model flag and the session's isPinRequired, so the
      // same result also decides whether user info is attached below.
      pairingRequestBuilder.expressCheckoutEnabled = presenter.isExpressEnabled(viewModel);
      pairingRequestBuilder.publicKey = presenter.fpPublicKey;
      pairingRequestBuilder.merchantCountryCode = presenter.sessionManager.getSessionData().merchantConfig.getMerchantCountryCode();
      pairingRequestBuilder.currencyNumber = presenter.sessionManager.getCheckoutRequest().getAmount().getCurrencyNumber();
      pairingRequestBuilder.suppress3ds = presenter.sessionManager.getCheckoutRequest().isSuppress3Ds();
      pairingRequestBuilder.merchantName = presenter.sessionManager.getSessionData().merchantConfig.getMerchantName();

      if(presenter.isExpressEnabled(viewModel)) { // Populate pairing integration model (i.e. user-info)
        UserCheckoutInfo pairingIntegrationUserModel = new UserCheckoutInfo();
        pairingIntegrationUserModel.userId = presenter.checkoutState.checkoutRequest.getMerchantUserId();
        pairingIntegrationUserModel.checkoutVersion =  "v7";
        pairingRequestBuilder.pairingIntegrationModel = pairingIntegrationUserModel;
      }
      TokenCheckoutRequest pairingRequestModel = pairingRequestBuilder.build();

      useCaseHandler.execute(useCase, new CheckoutWithTokenInteractor.CheckoutWithTokenRequest(pairingRequestModel), new UseCase.Callback() {

        @Override
        public void onSuccess(Object result) {
          CheckoutWithTokenInteractor.CheckoutWithTokenSuccess response = (CheckoutWithTokenInteractor.CheckoutWithTokenSuccess) result;
          // The pairing id and fingerprint data are stored on the presenter even when the view is
          // already gone.
          presenter.pairingTransactionId = response.response.getPairingTransactionId();
          presenter.fpAuthData = response.response.getMexBiometricResponse();
          // Fingerprint data is persisted only when it carries a non-empty encrypted long-lived
          // token; otherwise any previously stored token stays as it was.
          if(presenter.fpAuthData != null && presenter.fpAuthData.encryptedLongLivedToken != null && !presenter.fpAuthData.encryptedLongLivedToken.isEmpty()){
            presenter.fpAuthData.computeTimes();
            presenter.saveFpAuthData(presenter.fpAuthData);
          }
          if (presenter.view != null) {
            presenter.view.hideProgress();
            CheckoutWithTokenResponse pairingResponseModel = response.response;
            // Step-up is needed when it is flagged pending or a URL is present; a URL equal to the
            // text "null" in any case, such as "NULL", counts as absent.
            if (pairingResponseModel.isStepupPending() || (pairingResponseModel.getStepUpUrl() != null && ! pairingResponseModel.getStepUpUrl().equalsIgnoreCase("null"))) {
              // The transaction id and resource URL are kept on the presenter, because the view
              // receives only the step-up URL here.
              presenter.transactionId = response.response.getTransactionId();
              presenter.checkoutResourceUrl = response.response.getCheckoutResourceUrl();
              presenter.view.navigateForStepUpAuthentication(response.response.getStepUpUrl());
            } else {
              // The card becomes the default only on this path, when no step-up is pending.
              presenter.saveSelectedCard();
              presenter.view.checkoutCompleted(response.response.getTransactionId(), response.response.getCheckoutResourceUrl(), presenter.pairingTransactionId);
            }
          }
        }

        @Override
        public void onServerError(ErrorResponse checkoutError) {
          CheckoutWithPasswordPresenter.handleServerError(presenter, checkoutError);
        }

        @Override
        public void onError(MasterpassError error) {
          CheckoutWithPasswordPresenter.handleNetworkError(presenter);
        }
      });
    }
  }

  /**
   * A failed legal-docs update is handled the same way as a failed pairing call.
   */
  @Override public void onServerError(ErrorResponse checkoutError) {
    CheckoutWithPasswordPresenter.handleServerError(presenter, checkoutError);
  }

  @Override public void onError(MasterpassError error) {
    CheckoutWithPasswordPresenter.handleNetworkError(presenter);
  }
}
