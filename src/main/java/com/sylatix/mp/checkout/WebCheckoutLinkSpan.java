package com.sylatix.mp.checkout;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

final class WebCheckoutLinkSpan extends ClickableSpan
{
    final SignInFragment owner;

    WebCheckoutLinkSpan( final SignInFragment signInFragment )
    {
        owner = signInFragment;
    }

    @Override
    public final void onClick( final View view )
    {
        final Bundle bundle = new Bundle();
        bundle.putBoolean( "isProgrammaticWebCheckout", true );
        MasterpassSdk.getInstance().checkoutWithBundle( "WEB_CHECKOUT", null, bundle );
        owner.getActivity().finish();
    }
}
