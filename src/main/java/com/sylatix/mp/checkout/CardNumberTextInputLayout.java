/*
 * Shifts the collapsed floating label of a Material text field so it starts where the edit text's
 * content starts, by working on the superclass's private label helper. The constructor looks up
 * three things once: the helper object, its collapsedBounds rectangle and its recalculate method.
 * After each layout pass, onLayout moves the rectangle's left edge and asks the helper to
 * recompute. If any lookup fails, all three fields are set to null and the adjustment is skipped.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class CardNumberTextInputLayout extends TextInputLayout {

    /**
     * The superclass's private label helper, read in the constructor. It is null when the lookup
     * failed, and onLayout checks only this field before using the other two.
     */
    private Object collapsingTextHelper;
    /**
     * This is the helper's own Rect reference, so changing its left edge changes the bounds the
     * helper draws the collapsed label with.
     */
    private Rect collapsedBounds;
    private Method recalculateMethod;

    public CardNumberTextInputLayout(@NonNull final Context context) {
        this(context, null);
    }

    public CardNumberTextInputLayout(@NonNull final Context context,
                                     @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardNumberTextInputLayout(@NonNull final Context context,
                                     @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {
            // The lookup uses TextInputLayout.class rather than getClass(), because
            // getDeclaredField does not search superclasses and the field is declared there.
            final Field inputLabelHelperField = TextInputLayout.class
                    .getDeclaredField("collapsingTextHelper");
            inputLabelHelperField.setAccessible(true);
            collapsingTextHelper = inputLabelHelperField.get(this);

            final Field collapsedBoundsField = collapsingTextHelper.getClass().getDeclaredField(
                    "collapsedBounds");
            collapsedBoundsField.setAccessible(true);
            collapsedBounds = (Rect) collapsedBoundsField.get(collapsingTextHelper);

            recalculateMethod = collapsingTextHelper.getClass().getDeclaredMethod("recalculate");
        } catch (final NoSuchFieldException | IllegalAccessException | NoSuchMethodException e) {
            // All three fields are cleared together, so a lookup that fails partway leaves no
            // partly filled set for onLayout to use.
            collapsingTextHelper = null;
            collapsedBounds = null;
            recalculateMethod = null;
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right,
                            final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (collapsingTextHelper != null) {
            try {
                // Example: an edit text at left 16 with left padding 24 puts the collapsed label's
                // left edge at 40, in line with the text inside the field.
                collapsedBounds.left = getEditText().getLeft() + getEditText().getPaddingLeft();
                // The method is invoked after the bounds change so the helper recomputes from the
                // new left edge.
                recalculateMethod.invoke(collapsingTextHelper);
            } catch (InvocationTargetException | IllegalAccessException |
                    IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
