/*
 * Turns single taps on RecyclerView children into item clicks. Each touch over a child goes
 * through a GestureDetector, and a completed single tap calls the listener with the child view and
 * its adapter position.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;

    public RecyclerItemClickListener(Context context, final OnItemClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes detector.onTouchEvent report the finger-up of a single tap.
                // onScroll keeps the default false, so drags do not count as taps.
                return true;
            }
        });
    }

    GestureDetector detector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

        // The detector sees only events that land on a child while a listener is set, because &&
        // stops early. A gesture that starts over empty space is never fed to it.
        if (childView != null && listener != null && detector.onTouchEvent(e)) {
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }

        // Returning false leaves the event with the RecyclerView, so scrolling and child clicks
        // keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
}
