/*
 * Runs a callback once with a view's measured width and height, using a pre-draw listener so the
 * sizes exist before the first frame.
 */
package com.sylerix.staffy.walkthedog.customview.circle;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewPrepared {
    private boolean preDrawDone = false;

    public interface OnPreDrawFinishListener {
        void onSizeMeasured(int w, int h);
    }

    public void runAfterPreDraw(final View view,
                                final OnPreDrawFinishListener listener) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The pre-draw listener stays registered and fires before every draw, so this
                // per-instance flag keeps the callback to the first pass.
                if (!preDrawDone) {
                    int measuredHeight = view.getMeasuredHeight();
                    int measuredWidth = view.getMeasuredWidth();
                    if (listener != null) {
                        listener.onSizeMeasured(measuredWidth, measuredHeight);
                    }
                    preDrawDone = true;
                }
                // Returning true lets each draw go ahead.
                return true;
            }
        });
    }
}
