/*
 * onCreateViewHolder inflates the constructor's layout into a BaseViewHolder, and onBindViewHolder
 * hands the holder and the item at that position to the subclass's convert. The data list is held
 * by reference. setNewData and addData replace or extend it and send RecyclerView the matching
 * change notice.
 */
package com.example.testbluejar.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T, each row inflated from one layout and filled by convert.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private final int mLayoutResId;
    /**
     * Never null: setNewData swaps a null argument for an empty list.
     */
    private List<T> mData = new ArrayList<>();

    public BaseQuickAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always builds a plain BaseViewHolder, so the cast holds only when K is BaseViewHolder
        // itself.
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setNewData(List<T> data) {
        // The caller's list is kept, not copied, so later changes to it reach the adapter without
        // any notify call.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void addData(T data) {
        mData.add(data);
        // Only the new last position is announced, so the existing rows are not rebound.
        notifyItemInserted(mData.size() - 1);
    }

    public void addData(List<T> data) {
        // A null list throws NullPointerException from addAll.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }
}
