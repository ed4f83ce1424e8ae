/*
 * Passes each tap that SimpleClickListener finds on to the subclass as a click on the row's
 * itemView.
 */
package com.example.testbluejar.widget.recyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.example.testbluejar.widget.recyclerview.BaseQuickAdapter;
import com.example.testbluejar.widget.recyclerview.BaseViewHolder;

/**
 * Reports a tap on a whole row.
 */
public abstract class OnItemClickListener extends SimpleClickListener {
    @Override
    void onItemTap(RecyclerView rv, BaseQuickAdapter adapter, BaseViewHolder holder, int position, MotionEvent e) {
        // Called for a tap anywhere in the row, even on a child that OnItemChildClickListener
        // would also report.
        SimpleOnItemClick(adapter, holder.itemView, position);
    }

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);
}
