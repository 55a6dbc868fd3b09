package com.sylatix.mp.checkout;

import android.annotation.TargetApi;

/**
 * Registers a new wallet: verifycard for the entered card, then registerandcheckout (or registerwallet when a
 * payment method is added), and hands the result to the registration screen.
 */
class BaseCheckoutPresenter {
    final UseCaseExecutor useCaseExecutor;
    final SessionStore walletRepository;
    final ConfigStore preferencesStore;
    final MasterpassCheckoutRequest request;
    final CheckoutState checkoutState;
    final FingerprintAvailability fingerprintAvailability;
    final WalletRegisterAndCheckoutUseCase walletRegisterAndCheckoutUseCase;
    final WalletRegisterUseCase walletRegisterUseCase;
    final WalletLookupUseCase walletLookupUseCase;
    final SdkInterface session;
    WalletRegisterView<WalletRegisterViewModel> view;

    BaseCheckoutPresenter(UseCaseExecutor useCaseExecutor, SessionStore walletRepository, ConfigStore preferencesStore,
                          MasterpassCheckoutRequest request, CheckoutState checkoutState,
                          FingerprintAvailability fingerprintAvailability,
                          WalletRegisterAndCheckoutUseCase walletRegisterAndCheckoutUseCase,
                          WalletRegisterUseCase walletRegisterUseCase, WalletLookupUseCase walletLookupUseCase,
                          SdkInterface session) {
        this.useCaseExecutor = useCaseExecutor;
        this.walletRepository = walletRepository;
        this.preferencesStore = preferencesStore;
        this.request = request;
        this.checkoutState = checkoutState;
        this.fingerprintAvailability = fingerprintAvailability;
        this.walletRegisterAndCheckoutUseCase = walletRegisterAndCheckoutUseCase;
        this.walletRegisterUseCase = walletRegisterUseCase;
        this.walletLookupUseCase = walletLookupUseCase;
        this.session = session;
    }

    @TargetApi(23)
    boolean isDlaAllowed() {
        return fingerprintAvailability != null && fingerprintAvailability.isAvailable();
    }

    void applyRestrictions() {
        if (view != null && !checkoutState.merchantConfig.isExpressCheckoutEnabled()) {
            view.hideExpressCheckout();
        }
    }

    final void register() {
        final LookupModel lookup = view.getLookupModel();
        view.setRegisterButtonClickable(false);
        view.showProgress();
        String checkoutId = view.isPaymentMethodFlow() ? checkoutState.addPaymentMethodRequest.getCheckoutId()
                : request.getCheckoutId();
        CheckoutRegistrationRequest lookupRequest = new CheckoutRegistrationRequest(lookup.paymentCardDetails,
                checkoutId, checkoutState.merchantConfig.getLocale().toString(), "101");
        useCaseExecutor.execute(walletLookupUseCase, new WalletLookupUseCase.WalletLookupRequestValues(lookupRequest),
                new Callback<WalletLookupUseCase.WalletLookupResponseValues>("verifycard") {
                    @Override
                    public void onSuccess(WalletLookupUseCase.WalletLookupResponseValues response) {
                        lookup.walletDetails = response.response.walletDetails;
                        registerWallet(lookup, checkoutId);
                    }
                });
    }

    private void registerWallet(LookupModel lookup, String checkoutId) {
        WalletRegisterViewModel model = view.getRegisterModel(lookup);
        WalletRegistrationRequest.Builder builder = new WalletRegistrationRequest.Builder();
        builder.userDetails = new UserDetails(null, null, null, lookup.phoneDetails, lookup.email, model.getPassword());
        builder.paymentCardDetails = lookup.paymentCardDetails;
        builder.merchantAppInstanceId = checkoutState.merchantName;
        builder.walletId = "101";
        builder.merchantCheckoutIdentifier = checkoutId;
        builder.cardVerificationStatus = lookup.walletDetails != null ? lookup.walletDetails.getCardVerificationStatus()
                : null;
        builder.preferredLanguage = checkoutState.merchantConfig.getLocale().toString();
        builder.merchantName = checkoutState.merchantConfig.getMerchantName();
        LegalDocState legalDocs = session.getLegalDocState();
        builder.acceptedTermsOfUseVersion = legalDocs.getFirstResponse().getReacceptedVersion();
        builder.acceptedPrivacyPolicyVersion = legalDocs.getSecondResponse().getReacceptedVersion();
        if (view.isPaymentMethodFlow()) {
            builder.merchantUserId = checkoutState.addPaymentMethodRequest.getMerchantUserId();
            useCaseExecutor.execute(walletRegisterUseCase,
                    new WalletRegisterUseCase.RegisterRequest(new WalletRegistrationRequest(builder)),
                    new Callback<WalletRegisterUseCase.RegisterResult>("registerwallet") {
                        @Override
                        public void onSuccess(WalletRegisterUseCase.RegisterResult response) {
                            view.hideProgress();
                            view.paymentMethod(MasterpassPaymentMethodFactory.createPaymentMethod(
                                    response.result.pairingTransactionId, response.result.card.getMaskedAccountNumber()));
                        }
                    });
            return;
        }
        builder.merchantUserId = request.getMerchantUserId();
        builder.amount = new Amount(request.getAmount().getCurrencyCode(), request.getAmount().getTotal() / 100.0);
        useCaseExecutor.execute(walletRegisterAndCheckoutUseCase,
                new WalletRegisterAndCheckoutUseCase.RegisterAndCheckoutRequest(new WalletRegistrationRequest(builder)),
                new Callback<WalletRegisterAndCheckoutUseCase.RegisterAndCheckoutResult>("registerandcheckout") {
                    @Override
                    public void onSuccess(WalletRegisterAndCheckoutUseCase.RegisterAndCheckoutResult response) {
                        view.hideProgress();
                        WalletRegistration result = response.result;
                        if (result.stepUpUrl != null) {
                            view.navigateForStepUpAuthentication(result.stepUpUrl);
                        } else {
                            view.checkoutCompleted(result.card.getId(), "101", result.transactionId);
                        }
                    }
                });
    }

    /** The failures of a registration call: the server's message, or the network error. */
    private abstract class Callback<R> implements UseCase.Callback<R> {
        private final String tag;

        Callback(String tag) {
            this.tag = tag;
        }

        @Override
        public void onServerError(ErrorResponse errorResponse) {
            view.logError(tag, errorResponse.errors.get(0).description);
            view.hideProgress();
            view.setRegisterButtonClickable(true);
            view.showError(errorResponse.errors.get(0).description);
        }

        @Override
        public void onError(MasterpassError error) {
            view.logError(tag, error.message());
            view.hideProgress();
            view.setRegisterButtonClickable(true);
            view.showNetworkError();
        }
    }
}
