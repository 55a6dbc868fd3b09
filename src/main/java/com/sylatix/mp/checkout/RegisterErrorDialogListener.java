package com.sylatix.mp.checkout;

final class RegisterErrorDialogListener extends CheckoutDialogListener
{
    final RegisterNewAccountFragment owner;

    RegisterErrorDialogListener( final RegisterNewAccountFragment registerNewAccountFragment )
    {
        owner = registerNewAccountFragment;
    }

    @Override
    public final void onConfirm()
    {
        owner.focusView.requestFocus();
    }
}
