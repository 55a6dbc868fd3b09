/*
 * Animates RecyclerView items. They enter by sliding down from a quarter of their height above and
 * fading in, and leave by sliding back up and fading out, each staggered by its position.
 */
package com.sylatix.mp.checkout;

import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

final class TranslateFadeAnimator extends BaseAnimator {
    TranslateFadeAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected final void prepareForAdd(RecyclerView.ViewHolder viewHolder) {
        // Sets the start state that animateAdd moves back to zero offset and full opacity; for
        // example, a 200 px tall item starts 50 px higher.
        ViewCompat.setTranslationY(viewHolder.itemView, 0.25F * (float) (-viewHolder.itemView.getHeight()));
        ViewCompat.setAlpha(viewHolder.itemView, 0.0F);
    }

    @Override
    protected final void animateRemove(RecyclerView.ViewHolder viewHolder) {
        // The start delay is |oldPosition × duration / 4|, so with a 120 ms duration the item at
        // position 3 waits 90 ms. The abs keeps the delay non-negative when the position is -1.
        ViewCompat.animate(viewHolder.itemView)
                .translationY(0.25F * (float) (-viewHolder.itemView.getHeight()))
                .alpha(0.0F)
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new RemoveListener(viewHolder))
                .setStartDelay(Math.abs((long) viewHolder.getOldPosition() * getRemoveDuration() / 4L))
                .start();
    }

    @Override
    protected final void animateAdd(RecyclerView.ViewHolder viewHolder) {
        // Uses the same stagger, based on the adapter position and the add duration.
        ViewCompat.animate(viewHolder.itemView)
                .translationY(0.0F)
                .alpha(1.0F)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new AddListener(viewHolder))
                .setStartDelay(Math.abs((long) viewHolder.getAdapterPosition() * getAddDuration() / 4L))
                .start();
    }
}
