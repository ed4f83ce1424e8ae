/*
 * Fills each scan-popup row from a BlueMacEntity into the tv_name and tv_mac views of the layout
 * given to the constructor, and registers no child views, so only whole-row taps can be reported.
 */
package com.example.testbluejar.ui.base.adapter;

import com.example.testbluejar.R;
import com.example.testbluejar.entity.BlueMacEntity;
import com.example.testbluejar.widget.recyclerview.BaseQuickAdapter;
import com.example.testbluejar.widget.recyclerview.BaseViewHolder;

/**
 * Rows of the scan popup: device name and MAC.
 */
public class PopBlueMacAdapter extends BaseQuickAdapter<BlueMacEntity, BaseViewHolder> {
    public PopBlueMacAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlueMacEntity item) {
        helper.setText(R.id.tv_name, item.getMacName()).setText(R.id.tv_mac, item.getMacAdr());
    }
}
