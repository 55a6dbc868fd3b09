package com.sylatix.mp.checkout;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Infers keyboard visibility from how much of the root view the visible window frame leaves
 * uncovered. It validates the form each time the keyboard goes from open to closed.
 */
class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    /*
     * Whether the keyboard was seen open on the last layout pass;
     * starts out false because the keyboard state is unknown
     */
    boolean keyboardOpen = false;
    /*
     * Form validator run when the keyboard closes
     */
    private final FormValidator listener;

    private static final String TAG = "cf";

    KeyboardVisibilityListener(View view) {
        this.view = view;
        this.listener = null;
    }

    KeyboardVisibilityListener(View view, FormValidator listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Log.e(TAG, "onGlobalLayout: Called" );

        /*
         * As soon as we get notified, we stop listening to changes to avoid
         * multiple callbacks. The listener is added back at the end
         */
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Log.e(TAG, "onGlobalLayout: listener removed" );

        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int screenHeight = view.getRootView().getHeight();
        int heightDifference = screenHeight - rect.bottom;

        // More than 15% of the root height hidden counts as open. On a 2000 px view, a frame
        // bottom of 1600 hides 400, which is above 300.
        if (heightDifference > screenHeight * 0.15) {
            keyboardOpen = true;
        } else {
            // Validation runs only on the open-to-closed change, not on every layout pass while
            // the keyboard stays closed.
            if (keyboardOpen) {
                if (listener != null) {
                    listener.validate(true); // validating the form on key board closed
                }
                StringBuilder logger = new StringBuilder();
                logger.append("onGlobalLayout: Key Boared closed ");
                logger.append(view.toString());
                keyboardOpen = false;
            }
        }
        // Added back so that the next layout pass is seen.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
}
