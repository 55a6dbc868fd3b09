/*
 * Receives the result of the legal-document update that SignInWithPinPresenter.updateLegalDocs
 * starts. It reads the presenter's view and stored sign-in response when the result arrives, so a
 * destroyed view is skipped. Errors are shown as in the sign-in flow; success logs the accepted
 * versions and moves to OTP when a step-up is pending.
 */
package com.sylatix.mp.checkout;

final class UpdateLegalDocsCallback implements UseCase.Callback {
    final SignInWithPinPresenter presenter;
    final UpdateLegalDocsRequest request;

    UpdateLegalDocsCallback(SignInWithPinPresenter presenter, UpdateLegalDocsRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public final void onServerError(ErrorResponse errorResponse) {
        // Only the first error is read. Reason codes map to dialogs as in the presenter's sign-in
        // handling, including the sign-in log message.
        Analytics.logError("Update_LegalDocs", errorResponse.errors.get(0).description);

        SignInWithPinView view = this.presenter.view;
        if (view != null) {
            view.hideProgress();
            view.logError("Error during Sign in : " + errorResponse.errors.get(0).description);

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
        Analytics.logError("Update_LegalDocs", error.message());

        SignInWithPinView view = this.presenter.view;
        if (view != null) {
            view.hideProgress();
            view.logError("Sign in Failed :" + error.message());
            view.showNetworkError();
        }
    }

    @Override
    public final void onSuccess(Object responseValues) {
        // Builds a text listing the versions that were set, each with a leading space. With a
        // terms version of 3 and no privacy version, it becomes " TermsAndConditions Version:3".
        String acceptedLegalDocs = "";

        if (request.getAcceptedTermsOfUseVersion() != null) {
            acceptedLegalDocs += " TermsAndConditions Version:" + request.getAcceptedTermsOfUseVersion();
        }
        if (request.getAcceptedPrivacyPolicyVersion() != null) {
            acceptedLegalDocs += " Privacy Policy Version:" + request.getAcceptedPrivacyPolicyVersion();
        }

        Analytics.logEvent(new RemoteApiLogRequest.Builder()
                .setTag("Update_LegalDocs")
                .setAcceptedLegalDocs(acceptedLegalDocs)
                .build());

        SignInWithPinView view = this.presenter.view;
        if (view != null) {
            view.hideProgress();
            // Only a pending step-up leads onward; without one, the screen stays as it is once
            // progress is hidden.
            StepUp stepUp = presenter.signInResponse.stepUp;
            if (stepUp != null) {
                view.navigateToOtp(presenter.signInResponse);
            }
        }
    }
}
