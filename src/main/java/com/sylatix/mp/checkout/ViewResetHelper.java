/*
 * Returns a view to its untransformed state: full opacity, unit scale, no translation or rotation,
 * pivot at center.
 */
package com.sylatix.mp.checkout;

import android.view.View;

import androidx.core.view.ViewCompat;

final class ViewResetHelper {
    static void reset(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);
        // Integer division runs before the float cast, so a height of 101 gives a pivot of 50, and
        // an unmeasured view gets 0.
        ViewCompat.setPivotY(view, (float) (view.getMeasuredHeight() / 2));
        ViewCompat.setPivotX(view, (float) (view.getMeasuredWidth() / 2));
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }
}
