/*
 * Pairs a step-up callback with a pending flag that starts as false.
 */
package com.sylatix.mp.checkout;

final class StepUpHolder {
    final StepUpCallback callback;
    boolean stepUpPending;

    StepUpHolder(final StepUpCallback callback) {
        this.callback = callback;
    }
}
