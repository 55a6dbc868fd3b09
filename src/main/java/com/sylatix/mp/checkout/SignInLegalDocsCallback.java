/*
 * Handles the result of updating the accepted legal documents during sign-in, reading and driving
 * state held by the SignInPresenter it is given. Errors are logged under the presenter's
 * legal-docs tag and shown on the view. Success logs which versions were accepted, then continues
 * to the OTP step or to checkout using the presenter's stored sign-in response. Every view call is
 * skipped while the presenter has no view.
 */
package com.sylatix.mp.checkout;

final class SignInLegalDocsCallback implements UseCase.Callback<UpdateLegalDocsUseCase.UpdateLegalDocsResponseValues> {

    /**
     * The request that was sent, kept so onSuccess can log which versions it carried.
     */
    final UpdateLegalDocsRequest request;

    final SignInPresenter presenter;

    SignInLegalDocsCallback(SignInPresenter presenter,UpdateLegalDocsRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public final void onError(MasterpassError masterpassError) {
        Analytics.log(presenter.legalDocsTag, masterpassError.message());
        if(presenter.view != null) {
            presenter.view.hideProgress();
            presenter.view.clearPasswordField();
            presenter.view.showNetworkError();
        }
    }

    @Override
    public final void onServerError(ErrorResponse errorResponse) {
        // Only the first error in the list is logged and used to pick the dialog; an empty list
        // makes get(0) throw.
        Analytics.log(presenter.legalDocsTag, errorResponse.errors.get(0).description);
        if(presenter.view != null) {
            presenter.view.hideProgress();
            // Account lock is matched case-insensitively and also clears the password; the other
            // two codes must match exactly, and any other code shows the description as is.
            if("AUTH_ACCOUNT_LOCKED".equalsIgnoreCase(errorResponse.errors.get(0).reasonCode)) {
                presenter.view.clearPasswordField();
                presenter.view.showAccountLockDialog();
            }else if("WALLET_NOT_FOUND".equals(errorResponse.errors.get(0).reasonCode)) {
                presenter.view.showUserIsNotFoundDialog(errorResponse.errors.get(0).description);
            }else if("AUTH_CONSUMER_SUSPENDED".equals(errorResponse.errors.get(0).reasonCode)) {
                presenter.view.showUserWalletSuspended(errorResponse.errors.get(0).description);
            }else {
                presenter.view.showError(errorResponse.errors.get(0).description);
            }
        }
    }

    @Override
    public final void onSuccess(UpdateLegalDocsUseCase.UpdateLegalDocsResponseValues responseValues) {
        // With both versions at 2.0 this becomes " TermsAndConditions Version:2.0 Privacy Policy
        // Version:2.0", with a leading space; with neither set it stays empty.
        String acceptedLegalDocs = "";
        if(request.getAcceptedTermsOfUseVersion() != null) {
            acceptedLegalDocs = acceptedLegalDocs + " TermsAndConditions Version:" + request.getAcceptedTermsOfUseVersion();
        }
        if(request.getAcceptedPrivacyPolicyVersion() != null) {
            acceptedLegalDocs = acceptedLegalDocs + " Privacy Policy Version:" + request.getAcceptedPrivacyPolicyVersion();
        }
        Analytics.logRequest(new RemoteApiLogRequest.Builder()
                .setTag(presenter.legalDocsTag).setAcceptedLegalDocs(acceptedLegalDocs).build());
        if(presenter.view != null) {
            presenter.view.hideProgress();
            // The stored sign-in response decides the next screen: a non-null stepUp goes to OTP,
            // otherwise straight to checkout with the token.
            if(presenter.signInResponse.stepUp != null) {
                presenter.view.navigateToOtp(presenter.signInResponse);
            }else {
                presenter.view.navigateToCheckoutWithToken(presenter.signInResponse);
            }
        }
    }
}
