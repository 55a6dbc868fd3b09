package com.sylatix.mp.checkout;

import android.text.style.ClickableSpan;
import android.view.View;

final class RegisterLinkSpan extends ClickableSpan
{
    final SignInFragment owner;

    RegisterLinkSpan( final SignInFragment signInFragment )
    {
        owner = signInFragment;
    }

    @Override
    public final void onClick( final View view )
    {
        owner.inputField.clearFocus();
        owner.signInButton.setEnabled( true );
        owner.presenter.view.navigateToRegister();
    }
}
