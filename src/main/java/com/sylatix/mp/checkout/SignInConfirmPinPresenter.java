/*
 * Builds the PIN registration request for the sign-in flow from the entered PIN, the session's
 * merchant name, and the wallet id and secure token in the view's view model.
 */
package com.sylatix.mp.checkout;

import java.io.UnsupportedEncodingException;

final class SignInConfirmPinPresenter extends ConfirmPinPresenter {

    private SignInConfirmPinView view;
    private SdkInterface sdk;

    public SignInConfirmPinPresenter(SignInConfirmPinView view, final UseCaseExecutor executor, final RegisterPinUseCase registerPinUseCase, final SdkInterface sdk) {
        super(view, executor, registerPinUseCase, sdk);
        this.view = view;
        this.sdk = sdk;
    }

    @Override
    public PinRequest buildRequest(byte[] pin) throws UnsupportedEncodingException {
        final PinRequest request = new PinRequest();
        request.uuid = sdk.getSessionData().merchantName;
        // Decodes the PIN as UTF-8. The named-charset constructor is why
        // UnsupportedEncodingException is declared.
        request.pin = new String(pin, "UTF-8");
        // The view model must be a SigninCreatePinViewModel, or this cast throws.
        final SigninCreatePinViewModel viewModel = (SigninCreatePinViewModel) view.getViewModel();
        request.walletId = viewModel.getWalletId();
        request.secureToken = viewModel.getSecureToken();
        return request;
    }
}
