package com.example.testbluejar.ui.base.adapter;

import android.bluetooth.BluetoothDevice;

import com.example.testbluejar.R;
import com.example.testbluejar.widget.recyclerview.BaseQuickAdapter;
import com.example.testbluejar.widget.recyclerview.BaseViewHolder;

/**
 * Rows of paired classic Bluetooth devices: name and address; a tap on the row is a child click.
 */
public class CheckedBluetoothAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {
    public CheckedBluetoothAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_mac, item.getAddress())
                .addOnClickListener(R.id.ll_bluetooth);
    }
}
