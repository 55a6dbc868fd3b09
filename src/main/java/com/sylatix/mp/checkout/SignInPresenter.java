/*
 * Drives the sign-in screen: it builds a sign-in request from the view's model and the session's
 * legal-document state, logs a masked copy, and runs the sign-in use case. On success it stores
 * the response and then shows documents to accept, moves on to OTP or checkout, or, when the
 * server did not check document versions, fetches the latest versions and resumes in
 * onLegalDocsVersionFetched. Accepted documents go out through updatedLegalDocs, whose result
 * SignInLegalDocsCallback handles with this presenter's view and signInResponse. render must run
 * first to attach the view, since several methods use it without a null check.
 */
package com.sylatix.mp.checkout;

import com.sylatix.dxp.logger.LogMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class SignInPresenter implements LegalDocObserver {

    final UseCaseExecutor useCaseExecutor;
    final UpdateLegalDocsUseCase updateLegalDocsUseCase;
    /**
     * Set by render and null until then; the asynchronous callbacks skip all view work while it is
     * null.
     */
    SignInView<SignIn> view;
    /**
     * Set when sign-in succeeds and read later by updatedLegalDocs, the version check and
     * SignInLegalDocsCallback; nullSignInResponse clears it.
     */
    SignInResponse signInResponse;
    SdkInterface userSession;
    /**
     * Package-private, so SignInLegalDocsCallback can log under legalDocsTag.
     */
    String signInTag = "SignIn";
    String legalDocsTag = "Update_LegalDocs";
    private final SignInUseCase signInUseCase;
    private LegalDocVersionComparator legalDocVersionComparator;

    SignInPresenter(final SignInUseCase signInUseCase,
                    final UpdateLegalDocsUseCase updateLegalDocsUseCase,
                    final UseCaseExecutor useCaseExecutor,
                    final LegalDocVersionComparator legalDocVersionComparator,
                    final SdkInterface userSession) {
        this.useCaseExecutor = useCaseExecutor;
        this.signInUseCase = signInUseCase;
        this.updateLegalDocsUseCase = updateLegalDocsUseCase;
        this.legalDocVersionComparator = legalDocVersionComparator;
        this.userSession = userSession;
    }

    /**
     * Returns null when no view is attached; otherwise it builds a fresh request on each call, so
     * every call inside signIn rebuilds it from the current view model and session.
     */
    private SignInRequest buildSignInDetails() {
        SignIn signIn;
        SignInRequest signInRequest;
        if (view == null) {
            signInRequest = null;
        } else {
            signIn = view.getViewModel();
            signInRequest = new SignInRequest();
            UserDetailsFields userDetailsFields = new UserDetailsFields();
            // With the recognize experience on, neither email nor phone is sent, only the
            // password.
            if (!view.shouldEnableRecognizeExperience()) {
                // A loginType of "phone" sends the country code mapped for the wallet plus the
                // number; any other type, null included, sends the email.
                if ("phone".equals(signIn.loginType)) {

                    userDetailsFields.phoneDetails = new PhoneDetails(
                            DefaultValues.getCountryCodeForWallet(signIn.countryCode), signIn.phoneNumber);
                } else {
                    userDetailsFields.email = signIn.email;
                }
            }
            userDetailsFields.password = signIn.password;
            signInRequest.userDetails = userDetailsFields;
            AEMVersionDetails aemVersionDetails = new AEMVersionDetails();

            LegalDocState legalDocState = userSession.getLegalDocState();

            String privacyUrl = legalDocState.privacyUrl;
            // privacyUrl is used as the locale, and sign-in success overwrites it with the user's
            // preferred language; while it is null, termsUrl is used instead.
            aemVersionDetails.setAemLocale(privacyUrl == null ? legalDocState.termsUrl : privacyUrl);
            // The first fetched response holds the terms version and the second the privacy policy
            // version, as updatedLegalDocs pairs them; both must be non-null here.
            aemVersionDetails.setAemTnCVersion(legalDocState.getFirstResponse().getReacceptedVersion());
            aemVersionDetails.setAemPrivacyPolicyVersion(legalDocState.getSecondResponse().getReacceptedVersion());
            signInRequest.aemDetails = aemVersionDetails;
            signInRequest.merchantCheckoutIdentifier = signIn.checkoutId;
            // merchantName from the session data is used as the merchant app instance id here and
            // in every log below.
            signInRequest.merchantAppInstanceId = userSession.getSessionData().merchantName;
            signInRequest.preferredLanguage = signIn.preferredLanguage;
            signInRequest.walletId = signIn.walletId;

        }
        return signInRequest;
    }

    /**
     * Starts a sign-in attempt. onLegalDocsVersionFetched also calls it when both versions are
     * fetched but no sign-in response is stored.
     */
    final void signIn() {
        // For an unrecognized user, device ids are first reset against the stored wallet, before
        // the request is built.
        if (view != null && view.isUnrecognizedUserFlow()) {
            loginWith(null);
        }
        // Without a view nothing runs, because buildSignInDetails then returns null.
        if (buildSignInDetails() != null) {
            String maskedString;
            if (buildSignInDetails() != null) {
                UserDetailsFields userDetailsFields = buildSignInDetails().userDetails;
                RemoteApiLogRequest.Builder builder = new RemoteApiLogRequest.Builder();
                // Without the recognize experience the identity is masked: the phone number's last
                // digits when the email is blank, otherwise the email. With it, the model's email
                // is passed without MaskUtil.
                if (!view.shouldEnableRecognizeExperience()) {
                    // A null or blank email picks the phone path, which needs phoneDetails;
                    // buildSignInDetails sets that only for loginType "phone".
                    if (userDetailsFields.email == null || "".equals(userDetailsFields.email.trim())) {
                        builder.setMaskedPhoneNumber(MaskUtil.maskLastDigits(userDetailsFields.phoneDetails.phoneNumber));
                    } else {
                        maskedString = MaskUtil.maskEmail(userDetailsFields.email);
                        builder.setMaskedEmailAddress(maskedString);
                    }
                } else {
                    maskedString = view.getViewModel().email;
                    builder.setMaskedEmailAddress(maskedString);
                }
                RemoteApiLogRequest remoteApiLogRequest = builder
                        .setUUID(userSession.getSessionData().merchantName)
                        .setTag(signInTag)
                        .setPreferredLanguage(buildSignInDetails().preferredLanguage)
                        .setCheckoutId(buildSignInDetails().merchantCheckoutIdentifier).build();
                // Both branches fill the shared static Analytics.logMessage and logText from
                // scratch; they differ only in the label of the identity field.
                if (!view.shouldEnableRecognizeExperience()) {
                    Analytics.logMessage = new LogMessage();
                    Analytics.logMessage.setTag(remoteApiLogRequest.getTag());
                    Analytics.logMessage.setContext("deviceCall.android.serviceRequest");
                    // If the masked email is null, the phone entry is logged, e.g.
                    // "maskedPhoneNumber=…,merchantAppInstanceId=…,preferredLanguage=…,merchantCheckoutIdentifier=…,feature=SignIn".
                    Analytics.logText = (remoteApiLogRequest.getMaskedEmailAddress() != null ? "maskedEmail=" + remoteApiLogRequest.getMaskedEmailAddress() : "maskedPhoneNumber=" + remoteApiLogRequest.getMaskedPhoneNumber());
                    Analytics.logText += ",merchantAppInstanceId=" + remoteApiLogRequest.getUuid();
                    Analytics.logText += ",preferredLanguage=" + remoteApiLogRequest.getPreferredLanguage();
                    Analytics.logText += ",merchantCheckoutIdentifier=" + remoteApiLogRequest.getCheckoutId();
                    Analytics.logText += ",feature=" + remoteApiLogRequest.getTag();
                    Analytics.logMessage.setMessage(Analytics.logText);
                    // The timestamp is epoch milliseconds written as a decimal string.
                    Analytics.logMessage.setTimeStamp(new StringBuilder().append(new Date().getTime()).toString());
                    Analytics.log(Analytics.logMessage);
                } else {
                    Analytics.logMessage = new LogMessage();
                    Analytics.logMessage.setTag(remoteApiLogRequest.getTag());
                    Analytics.logMessage.setContext("deviceCall.android.serviceRequest");
                    Analytics.logText = "maskedUser=" + remoteApiLogRequest.getMaskedEmailAddress();
                    Analytics.logText += ",merchantAppInstanceId=" + remoteApiLogRequest.getUuid();
                    Analytics.logText += ",preferredLanguage=" + remoteApiLogRequest.getPreferredLanguage();
                    Analytics.logText += ",merchantCheckoutIdentifier=" + remoteApiLogRequest.getCheckoutId();
                    Analytics.logText += ",feature=" + remoteApiLogRequest.getTag();
                    Analytics.logMessage.setMessage(Analytics.logText);
                    Analytics.logMessage.setTimeStamp(new StringBuilder().append(new Date().getTime()).toString());
                    Analytics.log(Analytics.logMessage);
                }
            }
            // The use case gets the view model itself as well as the request and the sign-in URL
            // taken from it.
            signInUseCase.signIn = view.getViewModel();
            useCaseExecutor.execute(signInUseCase, new SignInUseCase.SignInUseCaseRequestValues(buildSignInDetails(), view.getViewModel().signInUrl), new UseCase.Callback<SignInUseCase.SignInUseCaseResponseValue>() {

                @Override
                public final void onError(final MasterpassError masterpassError) {
                    // A failure without a server error body: the password is cleared and a generic
                    // network error is shown.
                    Analytics.log(signInTag, masterpassError.message());
                    if (view != null) {
                        view.hideProgress();

                        view.clearPasswordField();
                        view.showNetworkError();
                    }
                }

                @Override
                public final void onServerError(final ErrorResponse errorResponse) {
                    // Only the first error is used. Account lock is matched case-insensitively and
                    // clears the password; the other codes must match exactly, and any other code
                    // shows its description.
                    Analytics.log(signInTag, errorResponse.errors.get(0).description);
                    if (view != null) {
                        view.hideProgress();

                        if ("AUTH_ACCOUNT_LOCKED".equalsIgnoreCase(errorResponse.errors.get(0).reasonCode)) {
                            view.clearPasswordField();
                            view.showAccountLockDialog();
                        } else {
                            if ("WALLET_NOT_FOUND".equals(errorResponse.errors.get(0).reasonCode)) {
                                view.showUserIsNotFoundDialog(errorResponse.errors.get(0).description);
                            } else {
                                if ("AUTH_CONSUMER_SUSPENDED".equals(errorResponse.errors.get(0).reasonCode)) {
                                    view.showUserWalletSuspended(errorResponse.errors.get(0).description);
                                } else {
                                    view.showError(errorResponse.errors.get(0).description);
                                }
                            }
                        }
                    }
                }

                @Override
                public final void onSuccess(final SignInUseCase.SignInUseCaseResponseValue signInUseCaseResponseValue) {
                    // Stored so the legal-document update and the version check can reuse it
                    // later.
                    signInResponse = signInUseCaseResponseValue.getValue();


                    StepUp stepUp = signInResponse.stepUp;

                    RemoteApiLogRequest remoteApiLogRequest = new RemoteApiLogRequest.Builder()
                            .setTag(signInTag)
                            .setUserLocale(signInResponse.agreementVersionData.getUserPrefferedLanguage())
                            .build();
                    Analytics.logMessage = new LogMessage();
                    Analytics.logMessage.setTag(remoteApiLogRequest.getTag());
                    Analytics.logMessage.setContext("deviceCall.android.serviceResponse");
                    // For a preferred language of "en-US", the logged text is
                    // "success=userLocale:en-US,feature=SignIn".
                    Analytics.logText = "success=userLocale:" + remoteApiLogRequest.getUserLocale();

                    Analytics.logText += ",feature=" + remoteApiLogRequest.getTag();

                    Analytics.logMessage.setMessage(Analytics.logText);
                    Analytics.logMessage.setTimeStamp(new StringBuilder().append(new Date().getTime()).toString());

                    Analytics.log(Analytics.logMessage);

                    // The preferred language is written into privacyUrl, which buildSignInDetails
                    // then sends as the locale on a later sign-in.
                    userSession.getLegalDocState().privacyUrl = signInResponse.agreementVersionData.getUserPrefferedLanguage();

                    // When the server already checked versions, its legalDocs list decides: a
                    // non-empty list shows the acceptance dialog, otherwise stepUp picks OTP or
                    // checkout. With no view attached, the else branch runs and fetches versions
                    // instead.
                    if (signInResponse.agreementVersionData.isVersionCheckPerformed() && view != null) {
                        if (signInResponse.legalDocs != null && !signInResponse.legalDocs.isEmpty()) {
                            view.hideProgress();
                            view.showUpdatedLegalDocDialog(signInResponse.legalDocs);
                        } else if (stepUp != null) {
                            view.hideProgress();
                            view.navigateToOtp(signInResponse);
                        } else {
                            view.hideProgress();
                            view.navigateToCheckoutWithToken(signInResponse);
                        }
                    } else {
                        // Fetch the legal doc versions for the user's language; onLegalDocsVersionFetched continues the flow.
                        userSession.getLegalDocState().observer = SignInPresenter.this;
                        // Both fetches use the same language. If onLegalDocsVersionFetched runs
                        // before both responses are set, it shows the fetch error.
                        userSession.fetchLegalDocs(signInResponse.agreementVersionData.getUserPrefferedLanguage());
                        userSession.fetchPrivacyPolicy(signInResponse.agreementVersionData.getUserPrefferedLanguage());
                    }
                }
            });
        }

    }

    /**
     * With a walletId, device ids are updated for that wallet and the second argument is null;
     * with null, the device store's stored wallet is used together with merchantName.
     */
    final void loginWith(final String walletId) {
        // A new wallet gets new device ids; signing in anew forgets the stored wallet and keeps the ids.
        userSession.updateDeviceIds(walletId != null ? walletId : userSession.getDeviceStore().getMexWallet(),
                walletId != null ? null : userSession.getSessionData().merchantName);

    }

    /**
     * Clears recognition for merchantName; does nothing without a view.
     */
    final void clearRecognition() {

        if (view != null) {
            view.clearUserRecognition(userSession.getSessionData().merchantName);
        }

    }

    /**
     * Device ids are updated for the chosen wallet first, and recognition is cleared after.
     */
    final void completeLogin(String walletId) {

        loginWith(walletId);
        clearRecognition();
    }

    /**
     * Attaches the view that every other view-using method needs. The extra wallet link is
     * rendered only when a wallet selector exists.
     */
    final void render(SignInView<SignIn> view) {
        this.view = view;
        if (DefaultValues.hasWalletSelector()) {
            view.renderAdditionalWalletLink();
        }
    }

    /**
     * Needs render to have run, as the view is used without a null check.
     */
    final void navigateForgotPassword() {
        view.navigateToForgotPassword(view.getViewModel().forgotPasswordUrl);
    }

    /**
     * Needs a stored signInResponse and an attached view, both used without checks. Any document
     * whose type is not TERMS_CONDITIONS (case-insensitive) counts as the privacy policy. Each
     * accepted document takes its latest fetched version, so a duplicate entry just sets the same
     * value again.
     */
    final void updatedLegalDocs(List<TypeUrl> acceptedDocs) {
        UpdateLegalDocsRequest request = new UpdateLegalDocsRequest();
        LegalDocState legalDocState = userSession.getLegalDocState();
        for (TypeUrl doc : acceptedDocs) {
            if ("TERMS_CONDITIONS".equalsIgnoreCase(doc.type)) {
                request.setAcceptedTermsOfUseVersion(legalDocState.getFirstResponse().getReacceptedVersion());
            } else {
                request.setAcceptedPrivacyPolicyVersion(legalDocState.getSecondResponse().getReacceptedVersion());
            }
        }
        request.setMerchantAppInstanceId(userSession.getSessionData().merchantName);
        request.setSecureToken(signInResponse.secureToken);
        request.setWalletId(view.getViewModel().walletId);
        // Progress is shown before the call; SignInLegalDocsCallback hides it in each outcome
        // while a view is attached.
        view.showProgress();
        useCaseExecutor.execute(updateLegalDocsUseCase,
                new UpdateLegalDocsUseCase.UpdateLegalDocsRequestValues(request), new SignInLegalDocsCallback(this, request));
    }

    final void declineUpdatedLegalDocs() {
        view.declineUpdatedLegalDocDialog();
    }

    /**
     * After this, if onLegalDocsVersionFetched finds both versions fetched, it restarts signIn
     * instead of comparing versions.
     */
    final void nullSignInResponse() {
        signInResponse = null;
    }

    /**
     * Resets the session for the chosen wallet, keeping the current session data, device store and
     * app settings, then clears the password field.
     */
    final void onWalletDialogClick(String walletId) {
        userSession.resetSession(walletId, userSession.getSessionData(), userSession.getDeviceStore(),
                userSession.getAppSettings());
        view.clearPasswordField();
    }

    /**
     * Resumes sign-in after the version fetch by comparing the versions the user accepted, taken
     * from the sign-in response, with the latest fetched ones.
     */
    @Override
    public final void onLegalDocsVersionFetched() {
        LegalDocState legalDocState = userSession.getLegalDocState();
        // A comparison needs both fetched versions and a stored sign-in response; any of them
        // missing falls to the else branch.
        if (legalDocState.getFirstResponse() != null && legalDocState.getSecondResponse() != null && signInResponse != null) {
            LegalDocsInfo acceptedDocsInfo = new LegalDocsInfo(signInResponse.agreementVersionData.getUserAcceptedVersionTNC(),
                    signInResponse.agreementVersionData.getUserAcceptedVersionPrivacyPolicy());
            LegalDocsInfo latestDocsInfo = new LegalDocsInfo(legalDocState.getFirstResponse().getReacceptedVersion(),
                    legalDocState.getSecondResponse().getReacceptedVersion());
            List<TypeUrl> legalDocList = signInResponse.legalDocs;

            // A local callback, called directly below to share the handling of each outcome.
            LegalDocVersionComparator.ComparisonCallback callback = new LegalDocVersionComparator.ComparisonCallback() {
                @Override
                public final void onLegalDocsToAccept(List<TypeUrl> list) {
                    if (view != null) {
                        view.hideProgress();
                        view.showUpdatedLegalDocDialog(list);
                    }
                }

                @Override
                public final void onLegalDocsUpToDate() {
                    if (view != null) {
                        view.hideProgress();
                        // signInResponse is read at call time; stepUp picks OTP over checkout.
                        if (signInResponse.stepUp != null) {
                            view.navigateToOtp(signInResponse);
                        } else {
                            view.navigateToCheckoutWithToken(signInResponse);
                        }
                    }
                }
            };

            // Arguments are the accepted version first, then the latest; true means that document
            // needs no new acceptance, as the branches below show.
            boolean isTncVersionValid = LegalDocVersionComparator.isVersionValid(acceptedDocsInfo.getTncVersion(), latestDocsInfo.getTncVersion());
            boolean isPpVersionValid = LegalDocVersionComparator.isVersionValid(acceptedDocsInfo.getPpVersion(), latestDocsInfo.getPpVersion());

            // Only the documents whose accepted version is outdated have to be accepted again.
            if (isTncVersionValid && isPpVersionValid) {
                callback.onLegalDocsUpToDate();
            } else if (!isTncVersionValid && !isPpVersionValid) {
                // Both documents are outdated, so the response's whole legalDocs list is shown.
                callback.onLegalDocsToAccept(legalDocList);
            } else if (!isTncVersionValid) {
                // Only the terms are outdated: the first TERMS_CONDITIONS entry is kept, and if
                // there is none the dialog gets an empty list. legalDocList and each entry's type
                // must be non-null.
                List<TypeUrl> requiredDocsToAccept = new ArrayList<>();
                for (TypeUrl type : legalDocList) {
                    if (type.type.equalsIgnoreCase("TERMS_CONDITIONS")) {
                        requiredDocsToAccept.add(type);
                        break;
                    }
                }
                callback.onLegalDocsToAccept(requiredDocsToAccept);
            } else {
                // Reached only when the terms are current and the privacy policy is not; the first
                // PRIVACY_POLICY entry is kept in the same way.
                List<TypeUrl> requiredDocsToAccept = new ArrayList<>();
                for (TypeUrl type : legalDocList) {
                    if (type.type.equalsIgnoreCase("PRIVACY_POLICY")) {
                        requiredDocsToAccept.add(type);
                        break;
                    }
                }
                callback.onLegalDocsToAccept(requiredDocsToAccept);
            }

        } else {
            // A missing version shows the fetch error; both present with no stored response
            // restarts sign-in from scratch.
            if (legalDocState.getFirstResponse() == null || legalDocState.getSecondResponse() == null) {
                if (view != null)
                    view.showLegalDocVersionFetchError();
            } else {
                signIn();
            }
        }
    }
}
