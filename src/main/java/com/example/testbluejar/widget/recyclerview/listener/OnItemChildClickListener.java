/*
 * For each registered id in turn, maps the child's bounds into RecyclerView coordinates and
 * reports the first one that contains the tap point.
 */
package com.example.testbluejar.widget.recyclerview.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.example.testbluejar.widget.recyclerview.BaseQuickAdapter;
import com.example.testbluejar.widget.recyclerview.BaseViewHolder;

/**
 * Reports a tap on a child view that the adapter registered with addOnClickListener.
 */
public abstract class OnItemChildClickListener extends SimpleClickListener {
    @Override
    void onItemTap(RecyclerView rv, BaseQuickAdapter adapter, BaseViewHolder holder, int position, MotionEvent e) {
        for (int id : holder.getChildClickViewIds()) {
            View view = holder.itemView.findViewById(id);
            // Ids missing from the layout, and views that are hidden or inside a hidden parent,
            // are skipped.
            if (view == null || !view.isShown()) {
                continue;
            }
            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            // Moves the rect into the RecyclerView's own coordinates, the same space as the
            // event's x and y; for example, a child at (40, 10) in a row whose top is 200 becomes
            // (40, 210).
            rv.offsetDescendantRectToMyCoords(view, rect);
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                SimpleOnItemChildClick(adapter, view, position);
                // Only the first hit is reported; a tap outside every registered view reports
                // nothing.
                return;
            }
        }
    }

    public abstract void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
