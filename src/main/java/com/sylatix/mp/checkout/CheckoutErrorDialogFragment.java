/*
 * Shows an error message in an alert dialog with a title and a single OK button. Pressing OK
 * dismisses the dialog and then notifies an optional listener. newInstance puts the message in the
 * arguments bundle, keeps the listener in a plain field and retains the instance. onCreateDialog
 * takes the message from saved state first, or else from the arguments. It caches the message so
 * that onSaveInstanceState writes it back under the same key.
 */
package com.sylatix.mp.checkout;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sylatix.mp.checkout.merchant.R;

public final class CheckoutErrorDialogFragment extends DialogFragment {
    private static final String DIALOG_MESSAGE = "dialogMessage";
    private DialogListener listener;
    private String message;

    public static CheckoutErrorDialogFragment newInstance(final String message,
                                                          final DialogListener listener) {

        final CheckoutErrorDialogFragment fragment = new CheckoutErrorDialogFragment();
        final Bundle args = new Bundle();

        args.putString(DIALOG_MESSAGE, message);
        fragment.setArguments(args);
        // The listener is held only in this field and is not in the bundle. Retaining the instance
        // keeps this same object across configuration changes, so the listener is not lost then.
        fragment.listener = listener;
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final String message = getMessage(savedInstanceState);
        // The message is cached so that onSaveInstanceState stores exactly what the dialog shows.
        this.message = message;
        builder.setMessage(message);

        return builder
                .setTitle(TextCache.getInstance().getText(R.string.checkout_error_dialog_title))
                .setPositiveButton(
                        TextCache.getInstance().getText(R.string.checkout_error_dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The dialog is dismissed before the callback runs, so the
                                // listener is called with the dialog already closing.
                                dismiss();
                                if (listener != null) {
                                    listener.onDialogDismiss();
                                }
                            }
                        }).create();
    }

    @Override
    public final void onDestroyView() {
        final Dialog dialog = getDialog();

        // Clears the dismiss message so a retained dialog is not dismissed with the view
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(DIALOG_MESSAGE, message);
    }

    /**
     * Saved state takes priority over the arguments. With neither one, this returns null and the
     * dialog shows no message. The cached field is used only as a default when the arguments lack
     * the key.
     */
    private String getMessage(final Bundle savedInstanceState) {
        String message = null;

        if (savedInstanceState != null) {
            message = (String)savedInstanceState.get(DIALOG_MESSAGE);
        } else if (getArguments() != null) {
            message = getArguments().getString(DIALOG_MESSAGE, this.message);
        }

        return message;
    }
}
