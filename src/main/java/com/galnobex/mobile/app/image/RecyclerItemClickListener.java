/*
 * Turns touches on a RecyclerView into item click and long-click callbacks, each given the touched
 * child and its position. Intercepted events over a child are fed to a GestureDetector. A
 * completed single tap triggers onItemClick, and a long press triggers onItemLongClick from the
 * detector's callback.
 */
package com.galnobex.mobile.app.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the tap-up as handled, which is what
                // onInterceptTouchEvent checks before calling onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

                // The child is looked up again from the long-press coordinates. A press over empty
                // space finds nothing and gives no callback.
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if(childView != null && RecyclerItemClickListener.this.listener!=null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(childView, recyclerView.getChildPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if(childView != null && listener != null &&  gestureDetector.onTouchEvent(e)){
            listener.onItemClick(childView, view.getChildPosition(childView));
        }
        // Returning false keeps the touch with the RecyclerView, so scrolling still works
        // alongside click detection.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
