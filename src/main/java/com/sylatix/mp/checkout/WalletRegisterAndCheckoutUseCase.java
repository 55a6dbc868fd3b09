package com.sylatix.mp.checkout;

public class WalletRegisterAndCheckoutUseCase extends UseCase<WalletRegisterAndCheckoutUseCase.RegisterAndCheckoutRequest, WalletRegisterAndCheckoutUseCase.RegisterAndCheckoutResult> {

    private final CheckoutService service;

    WalletRegisterAndCheckoutUseCase(CheckoutService registerAndCheckoutService) {
        service = registerAndCheckoutService;
    }

    @Override
    final void execute(RegisterAndCheckoutRequest request) {
        service.registerAndCheckout(request.request, new ResponseListener<WalletRegistration, ErrorResponse>() {
            @Override
            public final void onError(MasterpassError error) {
                callback.onError(error);
            }

            @Override
            public final void onErrorResponse(ErrorResponse errorResponse) {
                callback.onServerError(errorResponse);
            }

            @Override
            public final void onSuccess(WalletRegistration response) {
                callback.onSuccess(new RegisterAndCheckoutResult(response));
            }
        });
    }

    static final class RegisterAndCheckoutResult implements UseCase.ResponseValues {
        final WalletRegistration result;

        RegisterAndCheckoutResult(WalletRegistration registrationResult) {
            result = registrationResult;
        }
    }

    static final class RegisterAndCheckoutRequest implements UseCase.RequestValues {
        final WalletRegistrationRequest request;

        RegisterAndCheckoutRequest(WalletRegistrationRequest registrationRequest) {
            request = registrationRequest;
        }
    }
}
