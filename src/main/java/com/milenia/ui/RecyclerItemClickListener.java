/*
 * Turns touches on a RecyclerView into item click and long-click callbacks by feeding the events
 * it intercepts to a GestureDetector.
 */
package com.milenia.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the child under the touch point, together with the position
 * from getChildAdapterPosition.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private ItemClickListener listener;
        GestureDetector gestureDetector;
        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickListener listener) {
            this.listener = listener;
            // Because onSingleTapUp returns true, onTouchEvent returns true on the up event that
            // ends a tap, which is when the click is reported. A long press is reported from the
            // detector's own callback, and GestureDetector does not also report a tap-up for it.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(),e.getY());
                    if(child!=null && RecyclerItemClickListener.this.listener!=null){
                        RecyclerItemClickListener.this.listener.onItemLongClicked(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {        }
        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(),e.getY());
            // Because of the && order, the detector only sees events that land on a child while a
            // listener is set. Returning true intercepts the gesture, so the child views stop
            // receiving its events. The reported position can be RecyclerView.NO_POSITION.
            if(child!=null && listener!=null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClicked(child, view.getChildAdapterPosition(child));
                return true;
            }
            return false;
        }
        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {        }
        public interface ItemClickListener {
            void onItemClicked(View view, int position);
            void onItemLongClicked(View view, int position);
        }
    }
