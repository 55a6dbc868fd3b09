/*
 * Drives PIN-based checkout. doProcess combines the entered PIN with the session's checkout
 * request, merchant config and legal-document versions into a password checkout request and runs
 * it through the use-case executor. On success it either asks the view to show updated legal
 * documents, or stores cards and biometric data and then completes the checkout or routes to
 * step-up authentication. Server errors map by reason code to view dialogs.
 * CheckoutWithPinLegalDocsCallback reads and writes this presenter's package-visible fields. A
 * view is attached once with attachView and dropped in onDestroyView.
 */
package com.sylatix.mp.checkout;

import java.util.List;

final class CheckoutWithPinPresenter implements PinScreenPresenter {

    private final CheckoutWithPasswordUseCase checkoutWithPasswordUseCase;
    final UpdateLegalDocsUseCase updateLegalDocsUseCase;
    final CheckoutWithTokenInteractor checkoutWithTokenUseCase;
    /**
     * The attached screen. It is null before attachView and after onDestroyView, and each
     * asynchronous handler checks it before any UI call.
     */
    CheckoutWithPinView view;
    final UseCaseExecutor useCaseExecutor;

    /**
     * Results of a checkout response, written by this class and by
     * CheckoutWithPinLegalDocsCallback.
     */
    String pairingTransactionId;
    FingerprintToken mexBiometricResponse;
    /**
     * Set on each successful PIN checkout. The legal-docs follow-up reuses its secureToken for the
     * token checkout.
     */
    CheckoutWithPasswordResponse checkoutResponse;

    /**
     * Session state captured once in the constructor from sessionData.getSessionData(). It
     * supplies the merchant name and merchant config.
     */
    CheckoutState checkoutContext;

    SdkInterface sessionData;
    /**
     * Filled only when step-up is required. On the completed path the values are handed to the
     * view directly.
     */
    String transactionId;
    String checkoutResourceUrl;

    public CheckoutWithPinPresenter(UseCaseExecutor useCaseExecutor,
                             CheckoutWithPasswordUseCase checkoutWithPasswordUseCase,
                             UpdateLegalDocsUseCase updateLegalDocsUseCase,
                             CheckoutWithTokenInteractor checkoutWithTokenUseCase,
                             SdkInterface sessionData) {
        this.useCaseExecutor = useCaseExecutor;
        this.checkoutWithPasswordUseCase = checkoutWithPasswordUseCase;
        this.updateLegalDocsUseCase = updateLegalDocsUseCase;
        this.checkoutWithTokenUseCase = checkoutWithTokenUseCase;
        this.sessionData = sessionData;
        this.checkoutContext = sessionData.getSessionData();
    }

    @Override
    public void resetState() {
        // Only clears the view's error, so it requires an attached view.
        view.clearError();
    }

    @Override
    public void doSignout(String signOutUrl) {
    }

    /**
     * Stores the selected card as the default payment card.
     */
    void storeDefaultPaymentCard() {
        // Persists the card id from the current view model, so it needs an attached view.
        sessionData.getDeviceStore().setDefaultPaymentCardId(view.getViewModel().cardId);
    }

    void attachView(CheckoutWithPinView view) {
        // Only the first view is kept; later calls are ignored until onDestroyView clears the
        // field.
        if (this.view == null) {
            this.view = view;
        }
    }

    void saveBiometricData(FingerprintToken mexBiometricResponse) {
        // Copies the token, threshold and expiry to the device store. Each caller runs
        // computeTimes on the token beforehand.
        sessionData.getDeviceStore().setFingerprintLongLiveToken(mexBiometricResponse.encryptedLongLivedToken);
        sessionData.getDeviceStore().setFingerprintLongLiveTokenThreshold(mexBiometricResponse.thresholdTime);
        sessionData.getDeviceStore().setFingerprintLongLiveTokenExpiry(mexBiometricResponse.expiryTime);
    }

    void savePaymentCards(List<PaymentCard> cardsDetails) {
        // Clearing first makes the new list replace, rather than merge with, the cards stored
        // earlier. The cards are saved under the wallet id from the device store.
        sessionData.getAppSettings().clearPaymentCards();
        sessionData.getAppSettings().savePaymentCards(cardsDetails, sessionData.getDeviceStore().getMexWallet());
    }


    @Override
    public void doProcess(byte[] pin) {
        // Shows progress and blocks back navigation while the request is in flight. Each result
        // handler below reverses both when a view is present.
        view.showProgress();
        view.blockBackNavigation();
        if (view != null) {
            // Sends a remote log tagged with the merchant name and checkout id before the request
            // is built.
            final RemoteApiLogRequest log = new RemoteApiLogRequest.Builder()
                    .setTag("CheckoutWithPin")
                    .setUUID(checkoutContext.merchantName)
                    .setPreferredLanguage(view.getViewModel().preferredLanguage)
                    .setCheckoutId(view.getViewModel().checkoutId)
                    .build();
            Analytics.sendLog(log);
            CheckoutViewModel viewModel = view.getViewModel();

            // Floating-point division, so a total of 12345 becomes 123.45.
            final double grandTotal = sessionData.getCheckoutRequest().getAmount().getTotal() / 100.0;
            final String currencyCode = sessionData.getCheckoutRequest().getAmount().getCurrencyCode();

            final Amount payableAmount = new Amount(currencyCode, grandTotal);
            String checkoutRef = sessionData.getCheckoutRequest().getCartId();
            Defaults options = new Defaults();
            final CheckoutRequest checkoutRequest = new CheckoutRequest(viewModel.cardId, checkoutRef, payableAmount, options);
            final String appInstanceId = checkoutContext.merchantName;
            // Legal-document versions: the terms URL is sent as the locale, and the reaccepted
            // versions of the first and second legal-doc responses are sent as the terms and
            // privacy-policy versions.
            AEMVersionDetails aemDetails = new AEMVersionDetails();
            aemDetails.setAemLocale(sessionData.getLegalDocState().termsUrl);
            aemDetails.setAemTnCVersion(sessionData.getLegalDocState().getFirstResponse().getReacceptedVersion());
            aemDetails.setAemPrivacyPolicyVersion(sessionData.getLegalDocState().getSecondResponse().getReacceptedVersion());
            final CheckoutWithPasswordRequest.Builder requestBuilder = new CheckoutWithPasswordRequest.Builder();
            // The PIN bytes are decoded with the platform default charset.
            // SignInConfirmPinPresenter decodes its PIN as UTF-8 instead.
            requestBuilder.pin = new String(pin);
            requestBuilder.merchantAppInstanceId = appInstanceId;
            requestBuilder.merchantCheckoutIdentifier = sessionData.getCheckoutRequest().getCheckoutId();
            requestBuilder.preferredLanguage = viewModel.preferredLanguage;
            requestBuilder.transactionDetails = checkoutRequest;
            requestBuilder.walletId = sessionData.getDeviceStore().getMexWallet();
            requestBuilder.expressCheckoutEnabled = false;
            requestBuilder.merchantCountryCode = checkoutContext.merchantConfig.getMerchantCountryCode();
            requestBuilder.currencyNumber = sessionData.getCheckoutRequest().getAmount().getCurrencyNumber();
            requestBuilder.suppress3ds = sessionData.getCheckoutRequest().isSuppress3Ds();
            requestBuilder.merchantName = checkoutContext.merchantConfig.getMerchantName();
            requestBuilder.publicKey = viewModel.publicKey;
            requestBuilder.aemDetails = aemDetails;
            final CheckoutWithPasswordRequest checkoutWithPinRequest = requestBuilder.build();

            // the wallet's stored account holds no token: the PIN authenticates
            final CheckoutWithPasswordUseCase.Request request = new CheckoutWithPasswordUseCase.Request(checkoutWithPinRequest, null);

            // Asynchronous: doProcess returns at once, and the outcome arrives on exactly one of
            // the three handlers.
            useCaseExecutor.execute(checkoutWithPasswordUseCase, request, new UseCase.Callback<CheckoutWithPasswordUseCase.CheckoutResponse>() {
                @Override
                public void onSuccess(CheckoutWithPasswordUseCase.CheckoutResponse responseValues) {
                    final CheckoutWithPasswordResponse response = responseValues.response;

                    final RemoteApiLogRequest successLog = new RemoteApiLogRequest.Builder()
                            .setTag("CheckoutWithPin")
                            .setSuccessResponse("transactionId:" + response.transactionId)
                            .build();
                    Analytics.logSuccess(successLog);

                    // Stored before the view check, so the legal-docs follow-up can read its
                    // secure token.
                    checkoutResponse = response;
                    if (view != null) {
                        // Because && binds tighter than ||, the dialog shows when legalDocs has at
                        // least one entry, or when the agreement version check was not performed
                        // even with an empty list. Nothing is saved on the dialog path.
                        if (checkoutResponse.legalDocs != null && !checkoutResponse.legalDocs.isEmpty() ||
                                !checkoutResponse.agreementVersionData.isVersionCheckPerformed()) {
                            view.showUpdatedLegalDocDialog(checkoutResponse.legalDocs);
                        } else {
                            storeDefaultPaymentCard();
                            savePaymentCards(checkoutResponse.paymentCardsDetails);
                            pairingTransactionId = checkoutResponse.pairingTransactionId;
                            mexBiometricResponse = checkoutResponse.mexBiometricResponse;
                            if (mexBiometricResponse != null && mexBiometricResponse.encryptedLongLivedToken != null &&
                                    !mexBiometricResponse.encryptedLongLivedToken.isEmpty()) {
                                mexBiometricResponse.computeTimes();
                                saveBiometricData(mexBiometricResponse);
                            }
                            // Same step-up rule as in the token flow: the pending flag, or a URL
                            // other than the text "null" in any case.
                            final boolean requiresStepUp = checkoutResponse.stepupPending ||
                                                            (checkoutResponse.stepUpUrl != null && !checkoutResponse.stepUpUrl.equalsIgnoreCase("null"));
                            if (requiresStepUp) {
                                transactionId = checkoutResponse.transactionId;
                                checkoutResourceUrl = checkoutResponse.checkoutResourceUrl;
                                view.navigateForStepUpAuthentication(checkoutResponse.stepUpUrl);
                            } else {
                                storeDefaultPaymentCard();
                                view.checkoutCompleted(checkoutResponse.transactionId, checkoutResponse.checkoutResourceUrl, pairingTransactionId);
                            }
                        }
                        // Reached on both the legal-docs and the finish path, so after a success
                        // with a view present, progress and back blocking are released.
                        view.hideProgress();
                        view.unblockBackNavigation();
                    }
                }

                @Override
                public void onServerError(ErrorResponse errorResponse) {
                    // Only the first entry of errors is read, so the list must not be empty.
                    Analytics.logError("CheckoutWithPin", errorResponse.errors.get(0).description);
                    if (view != null) {
                        view.hideProgress();
                        view.unblockBackNavigation();
                        final String errorCode = errorResponse.errors.get(0).reasonCode;
                        final String errorMessage = errorResponse.errors.get(0).description;
                        // CARD_EXPIRED, CARD_DELETED, WALLET_NOT_FOUND and AUTH_CONSUMER_SUSPENDED
                        // match case-sensitively, while the other codes ignore case. Card errors
                        // also replace the stored cards with the list from additionalData.
                        if ("CARD_EXPIRED".equals(errorCode)) {
                            view.showCardExpired(errorMessage, errorResponse.errors.get(0).additionalData.getPaymentCardData());
                            savePaymentCards(errorResponse.errors.get(0).additionalData.getPaymentCardData());
                        } else if ("CARD_DELETED".equals(errorCode)) {
                            view.showCardDeleted(errorMessage, errorResponse.errors.get(0).additionalData.getPaymentCardData());
                            savePaymentCards(errorResponse.errors.get(0).additionalData.getPaymentCardData());
                        } else {
                            if ("INVALID_SECURE_TOKEN".equalsIgnoreCase(errorCode) ||
                                    "SECURE_TOKEN_USAGE_EXCEED".equalsIgnoreCase(errorCode)) {
                                view.showSessionExpiredAndNavigateUserBack(errorMessage);
                            } else if ("WALLET_NOT_FOUND".equals(errorCode)) {
                                view.showUserIsNotFoundDialog(errorMessage);
                            } else if ("AUTH_CONSUMER_SUSPENDED".equals(errorCode)) {
                                view.showUserWalletSuspended(errorMessage);
                            } else if ("ACCOUNT_LOCKED_BY_PIN".equalsIgnoreCase(errorCode)) {
                                // A lock by PIN and an incorrect PIN both use the inline error,
                                // while AUTH_ACCOUNT_LOCKED opens the lock dialog.
                                view.showError(errorMessage);
                            } else if ("INCORRECT_PIN".equalsIgnoreCase(errorCode)) {
                                view.showError(errorMessage);
                            } else if ("AUTH_ACCOUNT_LOCKED".equalsIgnoreCase(errorResponse.errors.get(0).reasonCode)) {
                                view.showAccountLockDialog();
                            } else {
                                view.showErrorDialog(errorMessage);
                            }
                        }

                    }
                }

                @Override
                public void onError(MasterpassError e) {
                    // Transport failure: it is logged, then the view is released and shows a
                    // generic network error.
                    Analytics.logError("CheckoutWithPin", e.message());
                    if (view != null) {
                        view.hideProgress();
                        view.unblockBackNavigation();
                        view.showNetworkError();
                    }
                }

            });
        }
    }


    @Override
    public void onDestroyView() {
        // Drops the view so that in-flight handlers skip UI work and a new view can attach.
        this.view = null;
    }

}
