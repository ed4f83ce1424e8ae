package com.example.testbluejar.ui.base.adapter;

import com.example.testbluejar.R;
import com.example.testbluejar.entity.FingerBean;
import com.example.testbluejar.widget.recyclerview.BaseQuickAdapter;
import com.example.testbluejar.widget.recyclerview.BaseViewHolder;

/**
 * Rows of found finger devices: name and MAC; a tap on cv_click is reported as a child click.
 */
public class BluetoothFingerListAdapter extends BaseQuickAdapter<FingerBean, BaseViewHolder> {
    public BluetoothFingerListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FingerBean item) {
        helper.setText(R.id.tv_name, item.getFinger_name()).setText(R.id.tv_mac, item.getFinger_mac())
                .addOnClickListener(R.id.cv_click);
    }
}
