package com.sylatix.mp.checkout;

import androidx.annotation.NonNull;

final class SignInUseCase extends UseCase
{
    private CheckoutService authRepository;
    /**
     * Not set here or in the constructor; the success path reads its wallet and URL fields, so it
     * must be assigned before a successful response arrives.
     */
    SignIn signIn;
    final ConfigStore sessionStore;
    final SessionStore store;

    SignInUseCase( @NonNull final CheckoutService authRepository, final SessionStore store, final ConfigStore sessionStore )
    {
        this.authRepository = authRepository;
        this.store = store;
        this.sessionStore = sessionStore;
    }

    @Override
    protected final void execute( final RequestValues requestValues )
    {
        // The values must be SignInUseCaseRequestValues; the listener later casts the use case's
        // request the same way to reach the user details.
        SignInUseCaseRequestValues signInUseCaseRequestValues = (SignInUseCaseRequestValues)requestValues;
        signInUseCaseRequestValues.getSignInUrl();
        this.authRepository.signIn( signInUseCaseRequestValues.request, new SignInResponseListener( this ) );
    }

    public static final class SignInUseCaseRequestValues implements UseCase.RequestValues
    {
        final SignInRequest request;
        private final String signInUrl;

        SignInUseCaseRequestValues( final SignInRequest request, final String signInUrl )
        {
            this.request = request;
            this.signInUrl = signInUrl;
        }

        public final String getSignInUrl()
        {
            return this.signInUrl;
        }
    }

    public static final class SignInUseCaseResponseValue implements UseCase.ResponseValues
    {
        private final SignInResponse value;

        SignInUseCaseResponseValue( final SignInResponse value )
        {
            this.value = value;
        }

        public final SignInResponse getValue()
        {
            return this.value;
        }
    }
}
