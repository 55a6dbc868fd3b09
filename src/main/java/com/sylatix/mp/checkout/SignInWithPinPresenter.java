/*
 * Signs a wallet user in with a PIN and routes the outcome to a SignInWithPinView. doProcess
 * builds a request from the view model, the session and the legal-document state, runs it on the
 * UseCaseExecutor and keeps the response. updateLegalDocs sends accepted document versions with
 * the secure token from that stored response, and UpdateLegalDocsCallback finishes that flow. The
 * view is set from outside and cleared by onDestroyView, and each asynchronous callback checks it
 * for null first.
 */
package com.sylatix.mp.checkout;

import java.util.List;

final class SignInWithPinPresenter implements PinScreenPresenter {
    private final SignInWithPinUseCase signInUseCase;

    final UseCaseExecutor useCaseExecutor;

    SdkInterface session;

    /**
     * Must be non-null before doProcess, updateLegalDocs, resetState or doSignout, which use it
     * without a check.
     */
    SignInWithPinView view;
    final UpdateLegalDocsUseCase legalDocsUseCase;
    /**
     * Holds the last successful sign-in response. updateLegalDocs and UpdateLegalDocsCallback read
     * its secure token and step-up, so they need a prior successful doProcess.
     */
    SignInResponse signInResponse;

    private String pin;

    SignInWithPinPresenter(SignInWithPinUseCase signInUseCase, UpdateLegalDocsUseCase legalDocsUseCase,
                           UseCaseExecutor useCaseExecutor, SdkInterface session) {
        this.useCaseExecutor = useCaseExecutor;
        this.signInUseCase = signInUseCase;
        this.legalDocsUseCase = legalDocsUseCase;
        this.session = session;
    }

    @Override
    public final void doProcess(byte[] pin) {
        // The PIN bytes become text in the platform default charset and are kept in a field.
        this.pin = new String(pin);

        view.showProgress();

        // Logged before the request is built, with the merchant name as UUID and the legal state's
        // privacyUrl as preferred language.
        Analytics.logRequest(new RemoteApiLogRequest.Builder()
                .setTag("SignInWithPin")
                .setUUID(session.getSessionData().merchantName)
                .setPreferredLanguage(session.getLegalDocState().privacyUrl)
                .setCheckoutId(view.getViewModel().checkoutId)
                .build());

        final SignIn model = view.getViewModel();

        final SignInWithPinRequest userPinRequest = new SignInWithPinRequest();
        userPinRequest.merchantCheckoutIdentifier = model.checkoutId;
        userPinRequest.merchantAppInstanceId = session.getSessionData().merchantName;
        userPinRequest.preferredLanguage = model.preferredLanguage;
        userPinRequest.walletId = model.walletId;
        userPinRequest.pin = this.pin;
        AEMVersionDetails aemVersionDetails = new AEMVersionDetails();
        String userLocale = session.getLegalDocState().privacyUrl;
        // The locale is privacyUrl when set, else termsUrl. The terms and privacy versions come
        // from the first and second legal responses.
        aemVersionDetails.setAemLocale(userLocale != null ? userLocale : session.getLegalDocState().termsUrl);
        aemVersionDetails.setAemTnCVersion(session.getLegalDocState().getFirstResponse().getReacceptedVersion());
        aemVersionDetails.setAemPrivacyPolicyVersion(session.getLegalDocState().getSecondResponse().getReacceptedVersion());
        userPinRequest.aemDetails = aemVersionDetails;
        String signInUrl = view.getViewModel().signInUrl;
        signInUseCase.signIn = model;
        useCaseExecutor.execute(signInUseCase,
                new SignInWithPinUseCase.SignInWithPinUseCaseRequestValues(userPinRequest, signInUrl), new UseCase.Callback() {

                    @Override
                    public final void onSuccess(Object responseValues) {
                        signInResponse = ((SignInWithPinUseCase.SignInWithPinUseCaseResponseValue) responseValues).getValue();

                        Analytics.logSuccess(new RemoteApiLogRequest.Builder()
                                .setTag("SignInWithPin")
                                .setSuccessResponse("Pin Verified")
                                .build());

                        final SignInResponse response = signInResponse;
                        StepUp stepUp = response.stepUp;
                        final SignInWithPinView view = SignInWithPinPresenter.this.view;
                        // The view may have been destroyed while the request ran; the response is
                        // still stored, but nothing is shown.
                        if (view != null) {
                            view.hideProgress();
                            // Nothing more happens unless a version check was performed. Pending
                            // legal documents come before step-up: a non-empty list shows the
                            // dialog, and OTP navigation waits for UpdateLegalDocsCallback. With
                            // no documents, OTP opens only when a step-up is present.
                            if (response.agreementVersionData.isVersionCheckPerformed()) {
                                if (response.legalDocs != null && !response.legalDocs.isEmpty()) {
                                    view.showUpdatedLegalDocDialog(response.legalDocs);
                                } else {
                                    if (stepUp != null) {
                                        view.navigateToOtp(response);
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public final void onServerError(ErrorResponse errorResponse) {
                        // Only the first error is read, so the list must hold at least one entry.
                        Analytics.logError("SignInWithPin", errorResponse.errors.get(0).description);

                        final SignInWithPinView view = SignInWithPinPresenter.this.view;
                        if (view != null) {
                            view.hideProgress();
                            view.logError("Error during Sign in : " + errorResponse.errors.get(0).description);

                            // The lock and PIN codes are compared ignoring case, the not-found and
                            // suspended codes exactly. Any other code shows the generic error with
                            // its description.
                            if ("AUTH_ACCOUNT_LOCKED".equalsIgnoreCase(errorResponse.errors.get(0).reasonCode)) {
                                view.showAccountLockDialog();
                            } else if ("INCORRECT_PIN".equalsIgnoreCase(errorResponse.errors.get(0).reasonCode) || "ACCOUNT_LOCKED_BY_PIN".equalsIgnoreCase(errorResponse.errors.get(0).reasonCode)) {
                                view.showPinError(errorResponse.errors.get(0).description);
                            } else if ("WALLET_NOT_FOUND".equals(errorResponse.errors.get(0).reasonCode)) {
                                view.showUserIsNotFoundDialog(errorResponse.errors.get(0).description);
                            } else if ("AUTH_CONSUMER_SUSPENDED".equals(errorResponse.errors.get(0).reasonCode)) {
                                view.showUserWalletSuspended(errorResponse.errors.get(0).description);
                            } else {
                                view.showError(errorResponse.errors.get(0).description);
                            }
                        }
                    }

                    @Override
                    public final void onError(MasterpassError error) {
                        Analytics.logError("SignInWithPin", error.message());

                        final SignInWithPinView view = SignInWithPinPresenter.this.view;
                        if (view != null) {
                            view.hideProgress();
                            view.logError("Sign in Failed :" + error.message());
                            // Every failure without a server error body is shown as a network
                            // error.
                            view.showNetworkError();
                        }
                    }
                });
    }

    final void updateLegalDocs(List<TypeUrl> acceptedDocs) {
        UpdateLegalDocsRequest request = new UpdateLegalDocsRequest();
        // A TERMS_CONDITIONS document sets the terms version from the first legal response. Any
        // other type sets the privacy version from the second, so a list holding both sets both.
        for (TypeUrl doc : acceptedDocs) {
            if ("TERMS_CONDITIONS".equalsIgnoreCase(doc.type)) {
                request.setAcceptedTermsOfUseVersion(session.getLegalDocState().getFirstResponse().getReacceptedVersion());
            } else {
                request.setAcceptedPrivacyPolicyVersion(session.getLegalDocState().getSecondResponse().getReacceptedVersion());
            }
        }
        request.setMerchantAppInstanceId(session.getSessionData().merchantName);
        request.setSecureToken(signInResponse.secureToken);
        request.setWalletId(view.getViewModel().walletId);
        view.showProgress();
        // The callback gets this presenter and the request, so it can read the current view and
        // report which versions were accepted.
        useCaseExecutor.execute(legalDocsUseCase, new UpdateLegalDocsUseCase.UpdateLegalDocsRequestValues(request),
                new UpdateLegalDocsCallback(this, request));
    }

    @Override
    public final void onDestroyView() {
        // With the view cleared, late callbacks skip all UI work.
        view = null;
    }

    @Override
    public final void resetState() {
        view.clearError();
    }

    @Override
    public final void doSignout(String walletId) {
        // Resets the session for this wallet with the current session data, device store and
        // settings, then sends the user to sign-in with the merchant name.
        session.resetSession(walletId,session.getSessionData(),session.getDeviceStore(),session.getAppSettings());
        view.navigateToSignIn(session.getSessionData().merchantName);
    }

}
