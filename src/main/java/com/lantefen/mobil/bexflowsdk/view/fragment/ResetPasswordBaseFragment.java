package com.lantefen.mobil.bexflowsdk.view.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.lantefen.mobil.bexflowsdk.ui.ac.PS;

/**
 * The base of the password reset steps that PS shows one after another.
 */
public class ResetPasswordBaseFragment extends Fragment {

    protected PS activity;

    /** The screen it shows on, also when the system creates the step again (after a rotation). */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (PS) activity;
    }

    public PS getResetPasswordActivity() {
        return activity;
    }

    /**
     * The back key or the toolbar's up arrow while this step shows: the step before it, or out of PS on the first.
     */
    public void handleBack() {
        activity.getNavigator().goBack();
    }
}
