package com.evlevo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A section that shows or hides its content ("See More" / "See Less") and tells a listener.
 */
public class ExpandableLayout extends FrameLayout {

    private static final int COLLAPSED = 0;
    private static final int EXPANDED = 3;

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private OnExpansionUpdateListener listener;
    /**
     * The layout starts open. The listener is not called until the first change.
     */
    private boolean expanded = true;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    /**
     * The change is shown at once; there is no animation to skip.
     */
    public void collapse(boolean animate) {
        // animate is ignored; this behaves exactly like collapse().
        setExpanded(false);
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * GONE also frees the space in the parent. The listener is told even when the state does not
     * change, with fraction 1 and state 3, or 0 and 0.
     */
    private void setExpanded(boolean expand) {
        expanded = expand;
        setVisibility(expand ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onExpansionUpdate(expand ? 1f : 0f, expand ? EXPANDED : COLLAPSED);
        }
    }
}
