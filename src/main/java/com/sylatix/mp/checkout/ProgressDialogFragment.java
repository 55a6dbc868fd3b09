/*
 * Keeps one shared, non-cancelable spinner dialog: showProgress lazily creates the static instance
 * and shows it unless already added, and dismissProgress dismisses that instance, allowing state
 * loss so it can run after state is saved.
 */
package com.sylatix.mp.checkout;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public final class ProgressDialogFragment extends DialogFragment
{
    private static ProgressDialogFragment instance;

    /**
     * Does nothing until showProgress has created the instance.
     */
    static void dismissProgress()
    {
        final ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.instance;
        if (progressDialogFragment != null)
        {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    static void showProgress( final FragmentManager fragmentManager )
    {
        // isAdded stops the same fragment from being shown twice while it is already attached.
        if (getInstance() != null && !getInstance().isAdded())
        {
            getInstance().show( fragmentManager, null );
        }
    }

    private static ProgressDialogFragment getInstance()
    {
        if (ProgressDialogFragment.instance == null)
        {
            ProgressDialogFragment.instance = new ProgressDialogFragment();
        }
        return ProgressDialogFragment.instance;
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog( final Bundle bundle )
    {
        final Dialog dialog = new Dialog( getContext() );
        // Color 0 is fully transparent, leaving only the spinner visible.
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( 0 ) );
        final ProgressBar progressBar = new ProgressBar( getContext() );
        progressBar.setIndeterminate( true );
        dialog.setContentView( progressBar );
        // Blocks back presses and outside touches, so only dismissProgress closes it.
        setCancelable( false );
        return dialog;
    }
}
