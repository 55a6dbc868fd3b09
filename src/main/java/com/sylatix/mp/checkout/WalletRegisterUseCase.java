package com.sylatix.mp.checkout;

public class WalletRegisterUseCase extends UseCase<WalletRegisterUseCase.RegisterRequest, WalletRegisterUseCase.RegisterResult> {
    private final CheckoutService service;

    WalletRegisterUseCase(CheckoutService checkoutService) {
        service = checkoutService;
    }

    @Override
    final void execute(RegisterRequest request) {
        service.register(request.request, new ResponseListener<WalletRegisterResponse>() {
            @Override
            public final void onError(MasterpassError error) {
                callback.onError(error);
            }

            @Override
            public final void onErrorResponse(ErrorResponse2 errorResponse) {
                callback.onServerError(errorResponse);
            }

            @Override
            public final void onSuccess(WalletRegisterResponse response) {
                callback.onSuccess(new RegisterResult(response));
            }
        });
    }

    static final class RegisterResult implements UseCase.ResponseValues {
        final WalletRegisterResponse result;

        RegisterResult(WalletRegisterResponse walletRegisterResult) {
            result = walletRegisterResult;
        }
    }

    final static class RegisterRequest implements UseCase.RequestValues {
        final WalletRegisterRequest request;

        RegisterRequest(WalletRegisterRequest walletRegisterRequest) {
            request = walletRegisterRequest;
        }
    }
}
