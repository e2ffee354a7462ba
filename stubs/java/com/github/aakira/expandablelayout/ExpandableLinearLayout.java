// Stand-in for com.github.aakira.expandablelayout.ExpandableLinearLayout (AAkira expandable-layout
// 1.6, not served by Maven Central): a LinearLayout that shows its children in full when expanded,
// nothing when collapsed (the default), and animates between the two on toggle(). The library's
// app:ael_* layout attributes are not read.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {
    private static final int DURATION = 300;

    private TimeInterpolator interpolator = Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR);
    private ExpandableLayoutListener listener;
    private ValueAnimator animator;
    private boolean expanded;
    /**
     * Share of the children's full size that is shown: 0 when collapsed, 1 when expanded.
     */
    private float shown;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library re-measures a recycled row only when told it sits in a RecyclerView; this layout
     * measures its children on every pass, so it needs no such hint.
     */
    public void setInRecyclerView(boolean inRecyclerView) {
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Shows or hides the children at once, without animation or callbacks.
     */
    public void setExpanded(boolean expanded) {
        if (animator != null) {
            animator.cancel();
        }
        this.expanded = expanded;
        shown = expanded ? 1f : 0f;
        requestLayout();
    }

    /**
     * Ignored while an animation is running, as in the library.
     */
    @Override
    public void toggle() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        expanded = !expanded;
        // Only the pre-open and pre-close callbacks are made; the library also reports the
        // animation's start and end, and when the layout is opened or closed.
        if (listener != null) {
            if (expanded) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
        }
        animator = ValueAnimator.ofFloat(shown, expanded ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getOrientation() == VERTICAL) {
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * shown));
        } else {
            setMeasuredDimension(Math.round(getMeasuredWidth() * shown), getMeasuredHeight());
        }
    }
}
