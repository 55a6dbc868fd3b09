/*
 * Resizes an activity's content view while the soft keyboard is open. The constructor reads the
 * status and action bar heights from resources and decides whether a navigation bar exists. It
 * then registers a global layout listener on the first child of the content frame. On each layout
 * pass the listener compares the visible window height with the last one seen. When that height
 * has changed, it writes a new height into the view's FrameLayout params and requests a layout.
 */
package com.sylatix.mp.checkout;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.sylatix.mp.checkout.merchant.R;

final class KeyboardResizer {
    View contentView;
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    FrameLayout.LayoutParams layoutParams;
    int previousHeight;
    boolean hasNavigationBar;
    int statusBarHeight;
    int actionBarHeight;

    KeyboardResizer(Activity activity) {
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        this.statusBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        this.actionBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;
        DisplayMetrics usableMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(usableMetrics);
        // The display has a navigation bar when its real size exceeds the usable size.
        this.hasNavigationBar = realWidth - usableMetrics.widthPixels > 0 || realHeight - usableMetrics.heightPixels > 0;
        // Only the first child of android.R.id.content is watched and resized, so the content
        // frame must have at least one child.
        contentView = frameLayout.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                int barHeight;
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                KeyboardResizer keyboardResizer = KeyboardResizer.this;
                if (keyboardResizer.hasNavigationBar) {
                    barHeight = keyboardResizer.statusBarHeight + keyboardResizer.actionBarHeight;
                } else {
                    barHeight = keyboardResizer.statusBarHeight;
                }
                // When the visible frame starts at the window top, the bars' height is subtracted.
                // For example, a 24 px status bar and a 56 px action bar with a navigation bar
                // present give barHeight 80, and a frame from 0 to 1000 yields visibleHeight 920.
                int topInset = rect.top == 0 ? barHeight : 0;
                int visibleHeight = (rect.bottom - rect.top) - topInset;
                // previousHeight starts at 0, so the first pass with a nonzero visible height
                // always resizes, and passes whose height is unchanged skip the work.
                if (visibleHeight != keyboardResizer.previousHeight) {
                    if (keyboardResizer.hasNavigationBar) {
                        barHeight = keyboardResizer.statusBarHeight + keyboardResizer.actionBarHeight;
                    } else {
                        barHeight = keyboardResizer.statusBarHeight;
                    }
                    int rootInset = 0;
                    if (contentView.getRootView().getTop() == 0) {
                        rootInset = barHeight;
                    }
                    int rootHeight = contentView.getRootView().getHeight() - rootInset;
                    // Continuing the example, a root height of 1920 at top 0 gives rootHeight 1840
                    // and keyboardHeight 920, which is above 460, so the content is set to 920 px.
                    // With no keyboard, visibleHeight 1840 gives keyboardHeight 0 and restores
                    // 1840.
                    int keyboardHeight = rootHeight - visibleHeight;
                    // Shrink the content while the soft keyboard covers more than a quarter of the screen.
                    if (keyboardHeight > rootHeight / 4) {
                        keyboardResizer.layoutParams.height = rootHeight - keyboardHeight;
                    } else {
                        keyboardResizer.layoutParams.height = rootHeight;
                    }
                    contentView.requestLayout();
                    keyboardResizer.previousHeight = visibleHeight;
                }
            }
        });
        this.layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }
}
