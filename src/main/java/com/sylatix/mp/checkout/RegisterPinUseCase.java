package com.sylatix.mp.checkout;

import androidx.annotation.NonNull;

final class RegisterPinUseCase extends UseCase
{
    private CheckoutService authRepository;
    /**
     * Package-private so that the response listener can mark the PIN as enabled here on success.
     */
    final ConfigStore sessionStore;

    RegisterPinUseCase( @NonNull final CheckoutService authRepository, final ConfigStore sessionStore )
    {
        this.authRepository = authRepository;
        this.sessionStore = sessionStore;
    }

    @Override
    final void execute( final RequestValues requestValues )
    {
        // The cast throws ClassCastException unless the caller passes
        // RegisterPinUseCaseRequestValues.
        final RegisterPinUseCaseRequestValues registerPinUseCaseRequestValues = (RegisterPinUseCaseRequestValues)requestValues;
        this.authRepository.registerPin( registerPinUseCaseRequestValues.request, new RegisterPinResponseListener( this ) );
    }

    public static final class RegisterPinUseCaseRequestValues implements UseCase.RequestValues
    {
        final PinRequest request;

        RegisterPinUseCaseRequestValues( final PinRequest request )
        {
            this.request = request;
        }
    }

    /**
     * Wraps the server's PinResponse so it can be passed to the callback's onSuccess.
     */
    public static final class RegisterPinUseCaseResponseValue implements UseCase.ResponseValues
    {
        private final PinResponse value;

        RegisterPinUseCaseResponseValue( final PinResponse value )
        {
            this.value = value;
        }

        public final PinResponse getValue()
        {
            return this.value;
        }
    }
}
