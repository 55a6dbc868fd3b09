/*
 * Animates a view's height between zero and the height it had when the animation was built. A
 * visible view shrinks and ends invisible; a hidden view is made visible and grows. The
 * constructor records the starting visibility and height, zeroes the height of a hidden view and
 * disables the button. applyTransformation then rescales the one shared layout-params object on
 * each frame, applies the end state once on the last frame, and re-enables the button.
 */
package com.lantefen.mobil.bexflowsdk.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

public class CollapseAnimation extends Animation {

    private View view;
    private boolean initiallyVisible = false;
    private RelativeLayout.LayoutParams layoutParams;
    private AppCompatButton button;
    private boolean animationDone = false;
    int fullHeight;

    public CollapseAnimation(View view, int duration, AppCompatButton button) {
        setDuration(duration);
        this.view = view;
        // The cast requires the view's parent to be a RelativeLayout. The same params object is
        // mutated by every frame and by the posted runnable.
        layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        this.button = button;
        initiallyVisible = view.getVisibility() == View.VISIBLE;
        fullHeight = view.getHeight();
        if (!initiallyVisible)
            layoutParams.height = 0;
        view.setLayoutParams(layoutParams);
        this.view.setVisibility(View.VISIBLE);
        button.setEnabled(false);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Example: collapsing a 200 px view at interpolatedTime 0.25 gives (int)(200 * 0.75) =
        // 150; expanding the same view gives 50.
        if (interpolatedTime < 1.0f) {
            if (!initiallyVisible) {
                layoutParams.height = (int) (fullHeight * interpolatedTime);
            } else {
                layoutParams.height = (int) (fullHeight * (1.0f - interpolatedTime));
            }
            view.setLayoutParams(layoutParams);
            view.requestLayout();

        } else if (!animationDone) {
            if (initiallyVisible) {
                layoutParams.height = 0;
                view.setVisibility(View.INVISIBLE);
            } else {
                layoutParams.height = fullHeight;
            }
            view.setLayoutParams(layoutParams);
            view.requestLayout();

            // restore the full height once the final layout pass has run
            view.post(new Runnable() {
                @Override
                public void run() {
                    layoutParams.height = fullHeight;
                    view.setLayoutParams(layoutParams);
                }
            });
            button.setEnabled(true);
            animationDone = true;
        }
    }
}
