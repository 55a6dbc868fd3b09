/*
 * Callback for code that needs to react when a dialog is dismissed.
 */
package com.sylatix.mp.checkout;

public interface DialogListener {
    void onDialogDismiss();
}
