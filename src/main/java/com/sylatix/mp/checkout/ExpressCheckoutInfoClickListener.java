package com.sylatix.mp.checkout;

import android.view.View;

import com.sylatix.mp.checkout.merchant.R;

final class ExpressCheckoutInfoClickListener implements View.OnClickListener
{
    final RegisterNewAccountFragment owner;

    ExpressCheckoutInfoClickListener( final RegisterNewAccountFragment registerNewAccountFragment )
    {
        owner = registerNewAccountFragment;
    }

    @Override
    public final void onClick( final View view )
    {
        final CheckoutDialog.Builder builder = new CheckoutDialog.Builder( owner.getContext(), "vanillaDialog" );
        builder.title = owner.stringResolver.getText( R.string.express_checkout_title );
        builder.message = owner.stringResolver.getText( R.string.express_checkout_info );
        builder.doneText = owner.stringResolver.getText( R.string.button_done );
        // The base CheckoutDialogListener is used as is; RegisterErrorDialogListener shows how to
        // override it when confirming must do something.
        builder.listener = new CheckoutDialogListener();
        builder.build().show();
    }
}
