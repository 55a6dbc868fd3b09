package com.sylatix.mp.checkout;

import android.view.ViewTreeObserver;

final class GmClosure2 implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public final void onGlobalLayout() {
    }
}
