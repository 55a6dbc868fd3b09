/*
 * A global layout listener whose callback does nothing on each layout pass.
 */
package com.sylatix.mp.checkout;

import android.view.ViewTreeObserver;

final class NoOpGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public final void onGlobalLayout() {
    }
}
