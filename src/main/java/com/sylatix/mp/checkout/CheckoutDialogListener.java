/*
 * Implements both dialog callbacks as no-ops, so subclasses override only what they need.
 */
package com.sylatix.mp.checkout;

class CheckoutDialogListener implements CheckoutDialog.DialogListener {
    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
