package com.sylatix.mp.checkout;

final class UpdateLegalDocsCallback implements UseCase.Callback {
    final SignInWithPinPresenter presenter;
    final com.sylatix.mp.checkout.UpdateLegalDocsRequest request;

    UpdateLegalDocsCallback(SignInWithPinPresenter presenter, com.sylatix.mp.checkout.UpdateLegalDocsRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public final void onServerError(ErrorResponse pErrorResponse) {
        Analytics.logError("Update_LegalDocs", pErrorResponse.errors.get(0).description);

        SignInWithPinView view = this.presenter.view;
        if (view != null) {
            view.hideProgress();
            view.logError("Error during Sign in : " + pErrorResponse.errors.get(0).description);

            if ("AUTH_ACCOUNT_LOCKED".equalsIgnoreCase(pErrorResponse.errors.get(0).reasonCode)) {
                view.showAccountLockDialog();
            } else if ("INCORRECT_PIN".equalsIgnoreCase(pErrorResponse.errors.get(0).reasonCode) || "ACCOUNT_LOCKED_BY_PIN".equalsIgnoreCase(pErrorResponse.errors.get(0).reasonCode)) {
                view.showPinError(pErrorResponse.errors.get(0).description);
            } else if ("WALLET_NOT_FOUND".equals(pErrorResponse.errors.get(0).reasonCode)) {
                view.showUserIsNotFoundDialog(pErrorResponse.errors.get(0).description);
            } else if ("AUTH_CONSUMER_SUSPENDED".equals(pErrorResponse.errors.get(0).reasonCode)) {
                view.showUserWalletSuspended(pErrorResponse.errors.get(0).description);
            } else {
                view.showError(pErrorResponse.errors.get(0).description);
            }
        }
    }

    @Override
    public final void onError(MasterpassError pError) {
        Analytics.logError("Update_LegalDocs", pError.message());

        SignInWithPinView view = this.presenter.view;
        if (view != null) {
            view.hideProgress();
            view.logError("Sign in Failed :" + pError.message());
            view.showNetworkError();
        }
    }

    @Override
    public final void onSuccess(Object pResponseValues) {
        String user_choice_docs = "";

        if (request.getAcceptedTermsOfUseVersion() != null) {
            user_choice_docs += " TermsAndConditions Version:" + request.getAcceptedTermsOfUseVersion();
        }
        if (request.getAcceptedPrivacyPolicyVersion() != null) {
            user_choice_docs += " Privacy Policy Version:" + request.getAcceptedPrivacyPolicyVersion();
        }

        Analytics.logEvent(new RemoteApiLogRequest.Builder()
                .setTag("Update_LegalDocs")
                .setAcceptedLegalDocs(user_choice_docs)
                .build());

        SignInWithPinView view = this.presenter.view;
        if (view != null) {
            view.hideProgress();
            StepUp stepUp = presenter.signInResponse.stepUp;
            if (stepUp != null) {
                view.navigateToOtp(presenter.signInResponse);
            }
        }
    }
}
