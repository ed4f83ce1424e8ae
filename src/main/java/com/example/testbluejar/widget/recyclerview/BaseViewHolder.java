/*
 * setText finds a child view by id and fills it, while addOnClickListener records ids for
 * OnItemChildClickListener to test later. Both return the holder so calls chain.
 */
package com.example.testbluejar.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Row holder of BaseQuickAdapter: sets texts and registers the child views taps are reported for.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * A set, so calling convert again on the same holder adds no duplicates, and insertion order
     * fixes the order in which taps are tested.
     */
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * The id must name a TextView in this row; otherwise the lookup throws NullPointerException or
     * ClassCastException.
     */
    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) itemView.findViewById(viewId)).setText(value);
        return this;
    }

    public BaseViewHolder addOnClickListener(int viewId) {
        childClickViewIds.add(viewId);
        return this;
    }

    public Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }
}
