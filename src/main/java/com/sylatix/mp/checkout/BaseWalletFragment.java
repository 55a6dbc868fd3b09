/*
 * Base for wallet screens that shows error dialogs and holds back fragment back-stack work while
 * the fragment is paused. onPause sets the paused flag. commitWhenResumed, popWhenResumed and
 * popAllWhenResumed either act at once or record the request. onResume then replays the recorded
 * pops and then the stored transaction. Dialogs are built through CheckoutDialog.Builder with
 * texts from TextCache, and the user-not-found and suspended dialogs hand their confirm button to
 * the subclass hooks.
 */
package com.sylatix.mp.checkout;


import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylatix.mp.checkout.merchant.R;

abstract class BaseWalletFragment<T> extends Fragment implements WalletView<T> {
  private static final String LOG_TAG = "n";
  private boolean pendingPopAll = false;
  private boolean pendingPop = false;
  protected TextCache stringProvider;
  /**
   * Starts false, so requests made before the first onPause run immediately.
   */
  private boolean paused;
  /**
   * Holds a single deferred transaction; a second commitWhenResumed call while paused replaces the
   * first one.
   */
  private FragmentTransaction pendingTransaction;

  /**
   * Shared by the three fixed-text error dialogs: each int argument is a string resource id
   * resolved through TextCache, and dialogType picks the layout in CheckoutDialog.onCreate.
   */
  private void showDialog(int dialogTitle, int dialogText, String dialogType, int buttonText) {
    stringProvider = TextCache.getInstance();
    CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), dialogType);
    builder.title = stringProvider.getText(dialogTitle);
    builder.message = stringProvider.getText(dialogText);
    builder.doneText = stringProvider.getText(buttonText);
    builder.listener = new CheckoutDialogListener();
    builder.build().show();
  }

  /**
   * When returning to the activity, checks to see if there are any fragments on the back stack that we need to pop.
   */
  @Override
  public void onResume() {
    super.onResume();
    paused = false;
    // The full pop is checked first and the single pop only in the else branch. Both pops run
    // before the deferred transaction is committed, so that transaction lands on the already
    // shortened back stack.
    if (pendingPopAll) {
      popAllWhenResumed();
    } else if (pendingPop) {
      popWhenResumed();
    }
    if (pendingTransaction != null) {
      pendingTransaction.commit();
      // Cleared so that a later resume does not commit the same transaction a second time.
      pendingTransaction = null;
    }
  }

  /**
   * When leaving the activity, we set a flag so that fragment transactions and back stack pops are deferred until resume.
   */
  @Override
  public void onPause() {
    super.onPause();
    paused = true;
  }

  final void commitWhenResumed(FragmentTransaction fragmentTransaction) {
    if (!paused) {
      fragmentTransaction.commit();
    } else {
      pendingTransaction = fragmentTransaction;
    }
  }

  final void popAllWhenResumed() {
    if (!paused) {
      // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the activity's back stack.
      getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      pendingPopAll = false;
    } else {
      pendingPopAll = true;
    }
  }

  final void popWhenResumed() {
    if (!paused) {
      getActivity().getSupportFragmentManager().popBackStack();
      pendingPop = false;
    } else {
      pendingPop = true;
    }
  }

  /**
   * Called after the confirm button of the user-not-found dialog has run the base listener's
   * onConfirm; subclasses supply the reaction.
   */
  abstract void onWalletNotFoundDialogClick();

  abstract void onSuspendWalletDialogClick();

  @Override
  public void showAccountLockDialog() {
    showDialog(R.string.error_dialog_account_locked, R.string.error_auth_account_locked, "vanillaDialog", R.string.dialog_button_back);
  }

  @Override
  public void showLegalDocVersionFetchError() {
    showDialog(R.string.error_dialog_title, R.string.legal_doc_version_fetch_error, "mexErrorDialog", R.string.dialog_button_back);
  }

  @Override
  public void showNetworkError() {
    // This dialog uses the mexErrorDialog layout, where CheckoutDialog overwrites the done button
    // text with its own error_dialog_button string.
    showDialog(R.string.error_dialog_title, R.string.errorText_network_disconnected, "mexErrorDialog", R.string.add_card_error_dialog_okay);
  }

  /**
   * Unlike showDialog, the message here is the caller's text as given, not a resource id.
   */
  public void showUserIsNotFoundDialog(String message) {
    stringProvider = TextCache.getInstance();
    CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
    builder.title = stringProvider.getText(R.string.error_dialog_title);
    builder.message = message;
    builder.doneText = stringProvider.getText(R.string.dialog_button_back);
    builder.listener = new CheckoutDialogListener() {
      @Override
      public final void onConfirm() {
        super.onConfirm();
        BaseWalletFragment.this.onWalletNotFoundDialogClick();
      }
    };
    builder.build().show();
  }

  @Override
  public void showUserWalletSuspended(String message) {
    stringProvider = TextCache.getInstance();
    CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
    builder.title = stringProvider.getText(R.string.error_dialog_title);
    builder.message = message;
    builder.doneText = stringProvider.getText(R.string.dialog_button_back);
    // With cancelable false the back key does not close this dialog, so the user must press the
    // button that leads to onSuspendWalletDialogClick.
    builder.cancelable = false;
    builder.listener = new CheckoutDialogListener() {
      @Override
      public final void onConfirm() {
        super.onConfirm();
        BaseWalletFragment.this.onSuspendWalletDialogClick();
      }
    };
    builder.build().show();
  }


}
