package com.sylatix.mp.checkout;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The card lists' item animator: rows that appear or go are animated by the subclass (prepareForAdd, animateAdd,
 * animateRemove) with the interpolator; moves and changes are not animated.
 */
abstract class BaseAnimator extends RecyclerView.ItemAnimator {
    Interpolator interpolator;
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    protected abstract void prepareForAdd(RecyclerView.ViewHolder viewHolder);

    protected abstract void animateAdd(RecyclerView.ViewHolder viewHolder);

    protected abstract void animateRemove(RecyclerView.ViewHolder viewHolder);

    @Override
    public boolean animateAppearance(@NonNull RecyclerView.ViewHolder holder, @Nullable ItemHolderInfo preLayoutInfo,
                                     @NonNull ItemHolderInfo postLayoutInfo) {
        if (preLayoutInfo != null) {
            dispatchAnimationFinished(holder);
            return false;
        }
        prepareForAdd(holder);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder holder, @NonNull ItemHolderInfo preLayoutInfo,
                                        @Nullable ItemHolderInfo postLayoutInfo) {
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder holder, @NonNull ItemHolderInfo preLayoutInfo,
                                      @NonNull ItemHolderInfo postLayoutInfo) {
        dispatchAnimationFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder,
                                 @NonNull ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
        dispatchAnimationFinished(oldHolder);
        if (newHolder != oldHolder) {
            dispatchAnimationFinished(newHolder);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : pendingRemoves) {
            running.add(holder);
            animateRemove(holder);
        }
        for (RecyclerView.ViewHolder holder : pendingAdds) {
            running.add(holder);
            animateAdd(holder);
        }
        pendingRemoves.clear();
        pendingAdds.clear();
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        if (pendingAdds.remove(holder) || pendingRemoves.remove(holder)) {
            finish(holder);
        }
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves)) {
            endAnimation(holder);
        }
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !running.isEmpty();
    }

    // A row ends as it rests in the list: in place and opaque.
    private void finish(RecyclerView.ViewHolder holder) {
        holder.itemView.setTranslationY(0);
        holder.itemView.setAlpha(1);
        running.remove(holder);
        dispatchAnimationFinished(holder);
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    class AddListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        AddListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            finish(holder);
        }

        @Override
        public void onAnimationCancel(View view) {
            onAnimationEnd(view);
        }
    }

    final class RemoveListener extends AddListener {
        RemoveListener(RecyclerView.ViewHolder holder) {
            super(holder);
        }
    }
}
