/*
 * Connects BluetoothL4Activity to its layout using the same ids and steps as the L3 binding. It
 * fills the title bar and info text fields and sends clicks from six buttons, including b_sync, to
 * onViewClicked. Because the constructor binds immediately, the layout must already be set. unbind
 * detaches everything and may run only once.
 */
package com.example.testbluejar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.testbluejar.R;

public class BluetoothL4Activity_ViewBinding implements Unbinder {
    /**
     * A null value here means unbind has already run.
     */
    private BluetoothL4Activity target;

    /**
     * These references are kept solely so their listeners can be detached in unbind.
     */
    private View bInitView;
    private View bOpenView;
    private View bSyncView;
    private View bBlueInfoView;
    private View bBlueRecordView;
    private View bResetView;

    @UiThread
    public BluetoothL4Activity_ViewBinding(BluetoothL4Activity target) {
        // The one-argument form searches the whole window through the decor view, so it must be
        // called after the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BluetoothL4Activity_ViewBinding(final BluetoothL4Activity target, View source) {
        this.target = target;


        // Throws if the view is missing or has the wrong type. The quoted name appears only in the
        // exception message.
        target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'",
                RelativeLayout.class);
        target.tvBlueInfo = Utils.findRequiredViewAsType(source, R.id.tv_blue_info, "field 'tvBlueInfo'",
                TextView.class);
        // All six buttons call the same onViewClicked and pass the clicked view, which that method
        // uses to decide what to do.
        bInitView = Utils.findRequiredView(source, R.id.b_init, "method 'onViewClicked'");
        // Rapid repeat taps are filtered out by the debouncing listener.
        bInitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        bOpenView = Utils.findRequiredView(source, R.id.b_open, "method 'onViewClicked'");
        bOpenView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        bSyncView = Utils.findRequiredView(source, R.id.b_sync, "method 'onViewClicked'");
        bSyncView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        bBlueInfoView = Utils.findRequiredView(source, R.id.b_blue_info, "method 'onViewClicked'");
        bBlueInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        bBlueRecordView = Utils.findRequiredView(source, R.id.b_blue_record, "method 'onViewClicked'");
        bBlueRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        bResetView = Utils.findRequiredView(source, R.id.b_reset, "method 'onViewClicked'");
        bResetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });


    }

    @CallSuper
    @Override
    public void unbind() {
        BluetoothL4Activity target = this.target;
        // A second call throws instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are cleared so they stop pointing at released views.
        target.mRlTitlebar = null;
        target.tvBlueInfo = null;

        // The listeners capture the activity, so each one is removed from its view before the
        // field is cleared.
        bInitView.setOnClickListener(null);
        bInitView = null;
        bOpenView.setOnClickListener(null);
        bOpenView = null;
        bSyncView.setOnClickListener(null);
        bSyncView = null;
        bBlueInfoView.setOnClickListener(null);
        bBlueInfoView = null;
        bBlueRecordView.setOnClickListener(null);
        bBlueRecordView = null;
        bResetView.setOnClickListener(null);
        bResetView = null;
    }
}
