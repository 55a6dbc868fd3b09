package com.sylatix.mp.checkout;

public class WalletRegisterUseCase extends UseCase<WalletRegisterUseCase.RegisterRequest, WalletRegisterUseCase.RegisterResult> {
    private final CheckoutService service;

    WalletRegisterUseCase(CheckoutService checkoutService) {
        service = checkoutService;
    }

    @Override
    final void execute(RegisterRequest request) {
        service.registerWallet(request.request, new ResponseListener<WalletRegistration, ErrorResponse>() {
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
                callback.onSuccess(new RegisterResult(response));
            }
        });
    }

    static final class RegisterResult implements UseCase.ResponseValues {
        final WalletRegistration result;

        RegisterResult(WalletRegistration walletRegisterResult) {
            result = walletRegisterResult;
        }
    }

    final static class RegisterRequest implements UseCase.RequestValues {
        final WalletRegistrationRequest request;

        RegisterRequest(WalletRegistrationRequest walletRegisterRequest) {
            request = walletRegisterRequest;
        }
    }
}
