package com.sylatix.mp.checkout;

final class RegisterNewAccountFragment$6 extends CheckoutDialogListener
{
    final RegisterNewAccountFragment owner;

    RegisterNewAccountFragment$6( final RegisterNewAccountFragment registerNewAccountFragment )
    {
        owner = registerNewAccountFragment;
    }

    @Override
    public final void onConfirm()
    {
        owner.focusView.requestFocus();
    }
}
