/*
 * Continues a PIN checkout once the legal-documents step succeeds. It rebuilds the payment amount
 * and order reference from the session's checkout request. It then sends a token checkout using
 * the secure token from the earlier PIN checkout response, which is held on the presenter. The
 * nested callback stores biometric data and either routes to step-up authentication or completes
 * the checkout and stores the default card. Server errors are mapped by reason code to specific
 * view dialogs, and transport errors to a network error. All state lives on the shared
 * CheckoutWithPinPresenter, and every view call is skipped while its view is null.
 */
package com.sylatix.mp.checkout;

final class CheckoutWithPinLegalDocsCallback implements UseCase.Callback<UseCase.ResponseValues> {

    /**
     * Shared presenter. This callback reads its fields to build the request and writes pairing,
     * biometric and step-up results back into them.
     */
    final CheckoutWithPinPresenter presenter;

    CheckoutWithPinLegalDocsCallback(CheckoutWithPinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(UseCase.ResponseValues success) {
        // The view is null before attachView and after onDestroyView; in that case no token
        // checkout is sent at all.
        if (presenter.view != null) {
            CheckoutViewModel viewModel = presenter.view.getViewModel();
            // Dividing by 100.0 forces floating-point division, so a stored total of 12345 becomes
            // 123.45 in the Amount.
            final double grandTotal = presenter.sessionData.getCheckoutRequest().getAmount().getTotal() / 100.0;
            final String currencyCode = presenter.sessionData.getCheckoutRequest().getAmount().getCurrencyCode();
            final Amount payableAmount = new Amount(currencyCode, grandTotal);
            String checkoutRef = presenter.sessionData.getCheckoutRequest().getCartId();
            // The transaction details are built as in CheckoutWithPinPresenter.doProcess. This
            // token request carries no PIN and no legal-document versions.
            Defaults options = new Defaults();
            final CheckoutRequest checkoutRequest = new CheckoutRequest(viewModel.cardId, checkoutRef, payableAmount, options);
            final TokenCheckoutRequest.Builder requestBuilder = new TokenCheckoutRequest.Builder();
            requestBuilder.expressCheckoutEnabled = false;
            requestBuilder.preferredLanguage = viewModel.preferredLanguage;
            requestBuilder.merchantCheckoutIdentifier = presenter.sessionData.getCheckoutRequest().getCheckoutId();
            requestBuilder.walletId = presenter.sessionData.getDeviceStore().getMexWallet();
            requestBuilder.transactionDetails = checkoutRequest;
            // checkoutResponse must already be set. doProcess's success handler stores it before
            // it asks the view to show the legal-docs dialog, and this callback depends on that
            // order.
            requestBuilder.secureToken = presenter.checkoutResponse.secureToken;
            requestBuilder.merchantAppInstanceId = presenter.checkoutContext.merchantName;
            // Express checkout is off and no extension map is sent. pairingAuthToken and
            // pairingIntegrationModel are never assigned, so they stay null.
            requestBuilder.extensionMap = null;
            requestBuilder.publicKey = viewModel.publicKey;
            requestBuilder.merchantCountryCode = presenter.sessionData.getSessionData().merchantConfig.getMerchantCountryCode();
            requestBuilder.currencyNumber = presenter.sessionData.getCheckoutRequest().getAmount().getCurrencyNumber();
            requestBuilder.suppress3ds = presenter.sessionData.getCheckoutRequest().isSuppress3Ds();
            requestBuilder.merchantName = presenter.sessionData.getSessionData().merchantConfig.getMerchantName();
            final TokenCheckoutRequest request = requestBuilder.build();
            // Runs the token checkout through the executor. Results arrive on the anonymous
            // callback below, whose success and error handling mirrors the presenter's own PIN
            // checkout.
            presenter.useCaseExecutor.execute(presenter.checkoutWithTokenUseCase, new CheckoutWithTokenInteractor.CheckoutWithTokenRequest(request), new UseCase.Callback<CheckoutWithTokenInteractor.CheckoutWithTokenSuccess>() {
                @Override
                public void onSuccess(CheckoutWithTokenInteractor.CheckoutWithTokenSuccess responseValues) {
                    final CheckoutWithTokenResponse response = responseValues.response;
                    // Pairing and biometric results are written to the presenter before the view
                    // check, so they are kept even when the view is gone.
                    presenter.pairingTransactionId = response.getPairingTransactionId();
                    presenter.mexBiometricResponse = response.getMexBiometricResponse();
                    if (presenter.view != null) {
                        // Biometric data is saved only for a non-null, non-empty long-lived token.
                        // computeTimes runs first because saveBiometricData stores thresholdTime
                        // and expiryTime.
                        if (presenter.mexBiometricResponse != null && presenter.mexBiometricResponse.encryptedLongLivedToken != null &&
                                !presenter.mexBiometricResponse.encryptedLongLivedToken.isEmpty()) {
                            presenter.mexBiometricResponse.computeTimes();
                            presenter.saveBiometricData(presenter.mexBiometricResponse);
                        }
                        presenter.view.hideProgress();
                        presenter.view.unblockBackNavigation();
                        // Step-up is needed when the server flags it as pending, or returns a
                        // step-up URL other than the literal text "null" in any case; a URL of
                        // "NULL" therefore counts as none.
                        final boolean requiresStepUp = response.isStepupPending() || (response.getStepUpUrl() != null && !response.getStepUpUrl().equalsIgnoreCase("null"));
                        if (requiresStepUp) {
                            // On the step-up path the transaction id and resource URL are kept on
                            // the presenter. On the completed path they go straight to
                            // checkoutCompleted instead.
                            presenter.transactionId = response.getTransactionId();
                            presenter.checkoutResourceUrl = response.getCheckoutResourceUrl();
                            presenter.view.navigateForStepUpAuthentication(response.getStepUpUrl());
                        } else {
                            presenter.storeDefaultPaymentCard();
                            presenter.view.checkoutCompleted(response.getTransactionId(), response.getCheckoutResourceUrl(), presenter.pairingTransactionId);
                        }

                    }
                }

                @Override
                public void onServerError(ErrorResponse errorResponse) {
                    // Reads errors.get(0), so the error response must carry at least one error;
                    // only the first entry is used.
                    Analytics.logError("CheckoutWithPin", errorResponse.errors.get(0).description);
                    if (presenter.view != null) {
                        presenter.view.hideProgress();
                        presenter.view.unblockBackNavigation();
                        final String errorCode = errorResponse.errors.get(0).reasonCode;
                        final String errorMessage = errorResponse.errors.get(0).description;
                        // CARD_EXPIRED, CARD_DELETED, WALLET_NOT_FOUND and AUTH_CONSUMER_SUSPENDED
                        // match case-sensitively, while the other codes ignore case. For card
                        // errors, the card list in additionalData is shown and also replaces the
                        // stored cards.
                        if ("CARD_EXPIRED".equals(errorCode)) {
                            presenter.view.showCardExpired(errorMessage, errorResponse.errors.get(0).additionalData.getPaymentCardData());
                            presenter.savePaymentCards(errorResponse.errors.get(0).additionalData.getPaymentCardData());
                        } else if ("CARD_DELETED".equals(errorCode)) {
                            presenter.view.showCardDeleted(errorMessage, errorResponse.errors.get(0).additionalData.getPaymentCardData());
                            presenter.savePaymentCards(errorResponse.errors.get(0).additionalData.getPaymentCardData());
                        } else {
                            if ("INVALID_SECURE_TOKEN".equalsIgnoreCase(errorCode) ||
                                    "SECURE_TOKEN_USAGE_EXCEED".equalsIgnoreCase(errorCode)) {
                                presenter.view.showSessionExpiredAndNavigateUserBack(errorMessage);
                            } else if ("WALLET_NOT_FOUND".equals(errorCode)) {
                                presenter.view.showUserIsNotFoundDialog(errorMessage);
                            } else if ("AUTH_CONSUMER_SUSPENDED".equals(errorCode)) {
                                presenter.view.showUserWalletSuspended(errorMessage);
                            } else if ("ACCOUNT_LOCKED_BY_PIN".equalsIgnoreCase(errorCode)) {
                                // A lock by PIN and a wrong PIN both get the inline showError.
                                // AUTH_ACCOUNT_LOCKED instead opens the lock dialog.
                                presenter.view.showError(errorMessage);
                            } else if ("INCORRECT_PIN".equalsIgnoreCase(errorCode)) {
                                presenter.view.showError(errorMessage);
                            } else if ("AUTH_ACCOUNT_LOCKED".equalsIgnoreCase(errorResponse.errors.get(0).reasonCode)) {
                                presenter.view.showAccountLockDialog();
                            } else {
                                presenter.view.showErrorDialog(errorMessage);
                            }
                        }
                    }
                }

                @Override
                public void onError(MasterpassError e) {
                    // Transport failure: it is logged, then progress and back blocking are
                    // released and a generic network error is shown.
                    Analytics.logError("CheckoutWithPin", e.message());
                    if (presenter.view != null) {
                        presenter.view.hideProgress();
                        presenter.view.unblockBackNavigation();
                        presenter.view.showNetworkError();
                    }
                }

            });
        }
    }

    /**
     * Failure of the legal-docs step itself. It uses the same reason-code mapping as the token
     * checkout but sends no Analytics log.
     */
    @Override
    public void onServerError(ErrorResponse errorResponse) {
        if (presenter.view != null) {
            presenter.view.hideProgress();
            presenter.view.unblockBackNavigation();
            final String errorCode = errorResponse.errors.get(0).reasonCode;
            final String errorMessage = errorResponse.errors.get(0).description;
            if ("CARD_EXPIRED".equals(errorCode)) {
                presenter.view.showCardExpired(errorMessage, errorResponse.errors.get(0).additionalData.getPaymentCardData());
                presenter.savePaymentCards(errorResponse.errors.get(0).additionalData.getPaymentCardData());
            } else if ("CARD_DELETED".equals(errorCode)) {
                presenter.view.showCardDeleted(errorMessage, errorResponse.errors.get(0).additionalData.getPaymentCardData());
                presenter.savePaymentCards(errorResponse.errors.get(0).additionalData.getPaymentCardData());
            } else {
                if ("INVALID_SECURE_TOKEN".equalsIgnoreCase(errorCode) ||
                        "SECURE_TOKEN_USAGE_EXCEED".equalsIgnoreCase(errorCode)) {
                    presenter.view.showSessionExpiredAndNavigateUserBack(errorMessage);
                } else if ("WALLET_NOT_FOUND".equals(errorCode)) {
                    presenter.view.showUserIsNotFoundDialog(errorMessage);
                } else if ("AUTH_CONSUMER_SUSPENDED".equals(errorCode)) {
                    presenter.view.showUserWalletSuspended(errorMessage);
                } else if ("ACCOUNT_LOCKED_BY_PIN".equalsIgnoreCase(errorCode)) {
                    presenter.view.showError(errorMessage);
                } else if ("INCORRECT_PIN".equalsIgnoreCase(errorCode)) {
                    presenter.view.showError(errorMessage);
                } else if ("AUTH_ACCOUNT_LOCKED".equalsIgnoreCase(errorResponse.errors.get(0).reasonCode)) {
                    presenter.view.showAccountLockDialog();
                } else {
                    presenter.view.showErrorDialog(errorMessage);
                }
            }
        }
    }

    @Override
    public void onError(MasterpassError e) {
        // Transport failure of the legal-docs step, so no token checkout was sent.
        if (presenter.view != null) {
            presenter.view.hideProgress();
            presenter.view.unblockBackNavigation();
            presenter.view.showNetworkError();
        }
    }
}
