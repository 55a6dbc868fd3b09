package com.sylatix.mp.checkout;

import java.util.ArrayList;
import java.util.List;

final class SignInResponseListener implements ResponseListener
{
    final SignInUseCase owner;

    SignInResponseListener( final SignInUseCase signInUseCase )
    {
        this.owner = signInUseCase;
    }

    @Override
    public final void onError( final MasterpassError masterpassError )
    {
        owner.callback.onError( masterpassError );
    }

    @Override
    public final void onErrorResponse( final Object response )
    {
        final ErrorResponse errorResponse = (ErrorResponse)response;
        owner.callback.onServerError( errorResponse );
    }

    @Override
    public final void onSuccess( final Object response )
    {
        final SignInResponse signInResponse = (SignInResponse)response;
        // Session data is only stored when no legal documents or step-up are pending
        if ((signInResponse.legalDocs == null || signInResponse.legalDocs.isEmpty()) && signInResponse.stepUp == null)
        {
            final SignInUseCase signInUseCase = owner;
            // Cards from an earlier session are cleared before this response's cards are saved.
            signInUseCase.store.clearPaymentCards();
            signInUseCase.sessionStore.setMexStatus( "ACTIVE" );
            // These values come from the use case's signIn, not from the response, so signIn must
            // be set before the response arrives.
            final String walletId = signInUseCase.signIn.walletId;
            final String walletName = signInUseCase.signIn.walletName;
            final String signInUrl = signInUseCase.signIn.signInUrl;
            final String forgotPasswordUrl = signInUseCase.signIn.forgotPasswordUrl;
            final String logoUrl = signInUseCase.signIn.logoUrl;
            String checkoutUrl;
            if (signInResponse.walletServerEndpoints != null)
            {
                checkoutUrl = signInResponse.walletServerEndpoints.checkoutUrl;
            }
            else
            {
                checkoutUrl = DefaultValues.getCheckoutWithPasswordUrl();
            }
            final UserDetailsFields userDetails = ((SignInUseCase.SignInUseCaseRequestValues)signInUseCase.request).request.userDetails;
            String maskedUser;
            // Email is used when present and not just whitespace, so "  " falls through to the
            // phone branch, which then needs phoneDetails to be non-null.
            if (userDetails.email != null && !"".equals( userDetails.email.trim() ))
            {
                maskedUser = MaskUtil.maskEmail( userDetails.email );
            }
            else
            {
                maskedUser = MaskUtil.maskLastDigits( userDetails.phoneDetails.phoneNumber );
            }
            final AccountDetails signInSession = new AccountDetails( walletId, walletName, signInUrl, forgotPasswordUrl, logoUrl, checkoutUrl, maskedUser );
            signInUseCase.store.saveWalletDetails( signInSession );
            final List<PaymentCard> paymentCards = signInResponse.paymentCardsDetails;
            final SessionStore store = signInUseCase.store;
            List<PaymentCard> list;
            // A null card list becomes an empty list, so savePaymentCards always receives a list.
            if (paymentCards == null)
            {
                list = new ArrayList<PaymentCard>();
            }
            else
            {
                list = paymentCards;
            }
            // The wallet id is stored first so that getMexWallet on the next line reads it back as
            // the key for the cards.
            signInUseCase.sessionStore.setMexWallet( signInUseCase.signIn.walletId );
            store.savePaymentCards( list, signInUseCase.sessionStore.getMexWallet() );
        }
        // Runs on every success, also when legal documents or a step-up are pending and nothing
        // was stored.
        owner.callback.onSuccess( new SignInUseCase.SignInUseCaseResponseValue( signInResponse ) );
    }
}
