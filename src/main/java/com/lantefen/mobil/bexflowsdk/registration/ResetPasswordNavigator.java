/*
 * Steps a password reset through three fragments shown in one frame of the activity: a user-name
 * step, a code step and a new-password step, with the toolbar title following the step index. The
 * constructor sets up the toolbar and adds the first fragment only when the back stack is empty,
 * so a restored stack is kept. Each later step is pushed onto the framework back stack with slide
 * animations. goBack pops a step, or finishes the activity from the first one, and
 * notifyFragmentBack passes a back press to the fragment on top.
 */
package com.lantefen.mobil.bexflowsdk.registration;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.en.ResetChannel;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.ResetPasswordCompleteRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.ResetPasswordStartResponse;
import com.lantefen.mobil.bexflowsdk.ui.ac.PS;
import com.lantefen.mobil.bexflowsdk.view.fragment.CodeFragment;
import com.lantefen.mobil.bexflowsdk.view.fragment.PasswordFragment;
import com.lantefen.mobil.bexflowsdk.view.fragment.ResetPasswordBaseFragment;
import com.lantefen.mobil.bexflowsdk.view.fragment.UserNameFragment;

public class ResetPasswordNavigator {

    private String title, msisdn;
    private PS activity;
    private Toolbar toolbar;
    /**
     * Set and read only through its accessors; navigation here does not depend on it.
     */
    private boolean completed;

    public ResetPasswordNavigator(PS activity, String msisdn) {
        this.msisdn = msisdn;
        this.activity = activity;

        initView();
    }

    private void onStep(int step) {
        // Index 0 and 1 map to the first two titles; any other index, including 2, shows the
        // third.
        toolbar.setTitle(step == 0 ? R.string.bxflow_reset_password_1 : step == 1 ? R.string.bxflow_reset_password_2 : R.string.bxflow_reset_password_3);
    }

    private void initToolbar() {
        toolbar = activity.findViewById(R.id.tlbr_green);
        AppCompatImageView logo = activity.findViewById(R.id.toolbar_logo_img);
        logo.setVisibility(View.GONE);
        toolbar.setTitle(R.string.bxflow_reset_password_1);
        activity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = activity.getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        initToolbar();

        if (activity.getFragmentManager().getBackStackEntryCount() == 0) // else the system has restored the steps
            showStartFragment();
    }

    public String getTitle() {
        return title;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public void showPasswordFragment(ResetPasswordCompleteRequest request, ResetChannel channel, String code) {
        onStep(2);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.bxflow_fragment_slide_left_enter,
                R.animator.bxflow_fragment_slide_left_exit,
                R.animator.bxflow_fragment_slide_right_enter,
                R.animator.bxflow_fragment_slide_right_exit);
        // Replacing keeps only one step in the frame, while the back stack keeps the earlier step
        // so it can be restored on pop.
        transaction.replace(R.id.password_reset_frame, PasswordFragment.newInstance(activity,
                request, channel, code),
                PasswordFragment.class.getName());
        // The tag and the back stack name are the same class name, which notifyFragmentBack relies
        // on to find the top fragment from the entry name.
        transaction.addToBackStack(PasswordFragment.class.getName());
        transaction.commit();

    }


    public void showCodeFragment(ResetPasswordStartResponse response) {
        onStep(1);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.bxflow_fragment_slide_left_enter,
                R.animator.bxflow_fragment_slide_left_exit,
                R.animator.bxflow_fragment_slide_right_enter,
                R.animator.bxflow_fragment_slide_right_exit);
        transaction.replace(R.id.password_reset_frame, CodeFragment.newInstance(activity, response), CodeFragment.class.getName());
        transaction.addToBackStack(CodeFragment.class.getName());
        transaction.commit();
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void notifyFragmentBack() {
        // Requires a non-empty back stack; the top entry's name is then used as a fragment tag.
        FragmentManager.BackStackEntry entry = activity.getFragmentManager()
                .getBackStackEntryAt(activity.getFragmentManager().getBackStackEntryCount() - 1);
        // The cast requires every step fragment to extend ResetPasswordBaseFragment.
        ResetPasswordBaseFragment fragment = (ResetPasswordBaseFragment) activity.getFragmentManager().findFragmentByTag(entry.getName());
        fragment.handleBack();
    }


    public void goBack() {
        // With one entry, only the user-name step remains, so back leaves the activity instead of
        // emptying the frame.
        if (activity.getFragmentManager().getBackStackEntryCount() == 1) {
            activity.finish();
        } else {
            // Titles the step about to show: with 3 entries the index is 1, the code step.
            onStep(activity.getFragmentManager().getBackStackEntryCount() - 2);
            activity.getFragmentManager().popBackStack();
        }
    }


    public void showStartFragment() {
        onStep(0);
        // Uses add because the frame starts empty; putting it on the back stack makes the count 1
        // at the first step, which goBack checks.
        activity.getFragmentManager()
                .beginTransaction()
                .add(R.id.password_reset_frame, UserNameFragment.newInstance(activity, msisdn), UserNameFragment.class.getName())
                .addToBackStack(UserNameFragment.class.getName())
                .commit();
    }


}
