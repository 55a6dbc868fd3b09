package com.sylatix.mp.checkout;

final class SignInLegalDocsCallback implements UseCase.Callback<UpdateLegalDocsUseCase.UpdateLegalDocsResponseValues> {

    final UpdateLegalDocsRequest request;

    final SignInPresenter presenter;

    SignInLegalDocsCallback(SignInPresenter signinpresenter,UpdateLegalDocsRequest updatelegaldocsrequest) {
        presenter = signinpresenter;
        request = updatelegaldocsrequest;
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
        Analytics.log(presenter.legalDocsTag, errorResponse.errors.get(0).description);
        if(presenter.view != null) {
            presenter.view.hideProgress();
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
    public final void onSuccess(UpdateLegalDocsUseCase.UpdateLegalDocsResponseValues updatelegaldocsusecaseresponsevalue) {
        String s1 = "";
        String s = s1;
        if(request.getAcceptedTermsOfUseVersion() != null) {
            String s2 = (new StringBuilder()).append(s1).append(" TermsAndConditions Version:").toString();
            s = (new StringBuilder()).append(s2).append(request.getAcceptedTermsOfUseVersion()).toString();
        }
        s1 = s;
        if(request.getAcceptedPrivacyPolicyVersion() != null) {
            String s3 = (new StringBuilder()).append(s).append(" Privacy Policy Version:").toString();
            s1 = (new StringBuilder()).append(s3).append(request.getAcceptedPrivacyPolicyVersion()).toString();
        }
        Analytics.logRequest((new com.sylatix.mp.checkout.RemoteApiLogRequest.Builder())
                .setTag(presenter.legalDocsTag).setAcceptedLegalDocs(s1).build());
        if(presenter.view != null) {
            presenter.view.hideProgress();
            if(presenter.signInResponse.stepUp != null) {
                presenter.view.navigateToOtp(presenter.signInResponse);
            }else {
                presenter.view.navigateToCheckoutWithToken(presenter.signInResponse);
            }
        }
    }
}
