/*
 * Watches touches before the RecyclerView handles them, records where each press starts, and on
 * release checks for a row under the finger and any movement beyond the touch slop. Only then does
 * it pass the row's adapter, holder and position to the subclass's onItemTap. It never consumes
 * events, so scrolling and the row views behave as usual.
 */
package com.example.testbluejar.widget.recyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.example.testbluejar.widget.recyclerview.BaseQuickAdapter;
import com.example.testbluejar.widget.recyclerview.BaseViewHolder;

/**
 * Finds the row under a tap (a touch that goes down and up without moving) on a RecyclerView
 * whose adapter is a BaseQuickAdapter.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    /**
     * Kept between the down and up events of one gesture.
     */
    private float mDownX;
    private float mDownY;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            // Example with a slop of 8 px: down at (100, 100) and up at (105, 96) is a tap, but up
            // at (100, 120) is a scroll and is ignored.
            int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && Math.abs(e.getX() - mDownX) <= slop && Math.abs(e.getY() - mDownY) <= slop) {
                int position = rv.getChildAdapterPosition(child);
                // NO_POSITION appears while the item is removed or awaiting layout, so no tap is
                // reported then.
                if (position != RecyclerView.NO_POSITION) {
                    // The casts require the adapter to be a BaseQuickAdapter and the holder a
                    // BaseViewHolder; any other type throws ClassCastException.
                    onItemTap(rv, (BaseQuickAdapter) rv.getAdapter(), (BaseViewHolder) rv.getChildViewHolder(child), position, e);
                }
            }
        }
        // Returning false keeps every event flowing to the RecyclerView and its children.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Package-private, so only listeners in this package can override it.
     */
    abstract void onItemTap(RecyclerView rv, BaseQuickAdapter adapter, BaseViewHolder holder, int position, MotionEvent e);
}
