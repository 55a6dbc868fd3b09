/*
 * Runs the two-step registration screen with fragments. The constructor sets the toolbar and adds
 * the first-step fragment, and goToStep moves between steps 0 and 1 with slide animations and a
 * back stack. goBack walks that stack back or closes the activity. onActivityResult turns results
 * of the flow screen (request 1001) into this activity's result. The navigating flag is only
 * stored for callers.
 */
package com.lantefen.mobil.bexflowsdk.registration;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.presentation.fragment.FirstStepFragment;
import com.lantefen.mobil.bexflowsdk.presentation.fragment.SecondStepFragment;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.RegisterActivity;
import com.rd.PageIndicatorView;

public class StepNavigator {

  private RegisterActivity activity;
  private PageIndicatorView pageIndicator;
  private Toolbar toolbar;
  /**
   * -1 until showFirstStep sets 0; mirrors the step shown in the page indicator.
   */
  private int currentStep = -1;
  private boolean navigating;

  public StepNavigator(RegisterActivity activity, PageIndicatorView pageIndicator) {
    this.activity = activity;
    this.pageIndicator = pageIndicator;
    showFirstStep();
  }

  /**
   * Titles exist only for steps 0 and 1; any other step leaves the title unchanged.
   */
  private void updateTitle(int step) {

    if (step < 0 || step > 1)
      return;

    switch (step) {
      case 0:
        toolbar.setTitle(R.string.bxflow_account_infos);
        break;
      case 1:
        toolbar.setTitle(R.string.bxflow_cardadd_infos);
        break;
    }
  }

  private void setupToolbar() {

    toolbar = activity.findViewById(R.id.tlbr_green);
    activity.findViewById(R.id.toolbar_logo_img).setVisibility(View.GONE);
    toolbar.setTitle(R.string.bxflow_account_infos);
    activity.setSupportActionBar(toolbar);
    ActionBar actionBar = activity.getSupportActionBar();
    assert actionBar != null;
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  private void showFirstStep() {

    // Must run first: updateTitle later uses the toolbar field set here.
    setupToolbar();
    navigating = false;
    FirstStepFragment firstStep = FirstStepFragment.newInstance(activity);
    // The first fragment is added without a back-stack entry, so at step 0 the stack is empty and
    // goBack finishes the activity.
    activity.getFragmentManager()
            .beginTransaction()
            .add(R.id.register_frame, firstStep, "frg1")
            .commit();
    currentStep = 0;
  }

  public void goToStep(int nextStep) {

    // Step 2 passes this check but swaps no fragment; only the indicator and currentStep change.
    if (nextStep < 0 || nextStep > 2 || nextStep == currentStep)
      return;

    updateTitle(nextStep);

    if (currentStep == 1 && nextStep == 0) {
      // Going from step 1 to 0 pops the entry that the 0→1 transaction pushed, which plays the
      // reverse slide animations.
      activity.getFragmentManager().popBackStack();
    } else if (currentStep == 0 && nextStep == 1) {

      FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
      ft.setCustomAnimations(
              R.animator.bxflow_fragment_slide_left_enter,
              R.animator.bxflow_fragment_slide_left_exit,
              R.animator.bxflow_fragment_slide_right_enter,
              R.animator.bxflow_fragment_slide_right_exit);
      ft.replace(R.id.register_frame, SecondStepFragment.newInstance(activity));
      ft.addToBackStack("frg2");
      ft.commit();
    }
    pageIndicator.setSelection(nextStep);
    currentStep = nextStep;
  }

  /**
   * Results other than 1001 are ignored. OK, 2001, 2003, 2005 and 2009 are passed on and finish
   * the activity; 2008 reopens the flow screen with the same request code and keeps this one open;
   * other codes do nothing.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1001) {

      if (resultCode == Activity.RESULT_OK) {
        activity.setResult(Activity.RESULT_OK);
      } else if (resultCode == 2001) {
        activity.getIntent().putExtra("errorId", data.getStringExtra("errorId"));
        activity.getIntent().putExtra("error", data.getStringExtra("error"));
        activity.setResult(2001, activity.getIntent());
      } else if (resultCode == 2003) {
        activity.setResult(2003);
      } else if (resultCode == 2005) {
        activity.setResult(2005);
      } else if (resultCode == 2009) {
        activity.setResult(2009);
      } else if (resultCode == 2008) {
        // Restart the flow screen
        Intent intent = new Intent(activity, FlowActivity.class);
        activity.startActivityForResult(intent, 1001);
        return;
      } else return;

      activity.finish();
    }
  }

  public void setNavigating(boolean navigating) {
    this.navigating = navigating;
  }

  public boolean isNavigating() {
    return navigating;
  }

  /**
   * With a back-stack entry, for example at step 1, the step drops to 0 and the indicator and
   * title follow before the pop.
   */
  public void goBack() {

    if (activity.getFragmentManager().getBackStackEntryCount() == 0) {
      activity.finish();
    } else {
      currentStep--;
      pageIndicator.setSelection(currentStep);
      updateTitle(currentStep);
      activity.getFragmentManager().popBackStack();
    }
  }
}
