package com.sylatix.mp.checkout;

import android.util.Log;

final class RegisterPinResponseListener implements ResponseListener
{
    final RegisterPinUseCase owner;

    RegisterPinResponseListener( final RegisterPinUseCase registerPinUseCase )
    {
        owner = registerPinUseCase;
    }

    @Override
    public final void onError( final MasterpassError masterpassError )
    {
        Log.e( "RegisterPin Failure", masterpassError.message() );
        owner.callback.onError( masterpassError );
    }

    @Override
    public final void onErrorResponse( final Object response )
    {
        final ErrorResponse errorResponse = (ErrorResponse)response;
        // Only the first error's description is logged, so the list must hold at least one entry.
        Log.e( "RegisterPin Failure", errorResponse.errors.get(0).description );
        owner.callback.onServerError( errorResponse );
    }

    @Override
    public final void onSuccess( final Object response )
    {
        final PinResponse pinResponse = (PinResponse)response;
        Log.e( "RegisterPin Success", pinResponse.message );
        // This is set before the callback, so code that reacts to success already sees the enabled
        // status.
        owner.sessionStore.setPinStatusEnabled( true );
        owner.callback.onSuccess( new RegisterPinUseCase.RegisterPinUseCaseResponseValue( pinResponse ) );
    }
}
