/*
 * Callback fired when the user chooses to change the selected account.
 */
package com.sylatix.mp.checkout;

interface AccountChangeListener {
   void onChangeAccountSelected();
}
