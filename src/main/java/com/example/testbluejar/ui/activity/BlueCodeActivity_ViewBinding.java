/*
 * Binds BlueCodeActivity's title bar, info text and QR image to its fields with ButterKnife, and
 * gives nine views a debouncing click listener. Each of those listeners passes the tapped view to
 * the activity's shared onViewClicked. unbind removes those listeners, clears the fields and may
 * run only once.
 */
package com.example.testbluejar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.testbluejar.R;

public class BlueCodeActivity_ViewBinding implements Unbinder {
  private BlueCodeActivity target;

  /**
   * Each clicked view is kept so unbind can remove its listener later.
   */
  private View viewBReset;
  private View viewBDevUpdate;
  private View viewBDevReset;
  private View viewBInit;
  private View viewBOpen;
  private View viewBBlueInfo;
  private View viewBRecord;
  private View viewBQrcode;
  private View viewSetQrcode;

  @UiThread
  public BlueCodeActivity_ViewBinding(BlueCodeActivity target) {
    // Searches the window's decor view, which holds the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlueCodeActivity_ViewBinding(final BlueCodeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if rl_titlebar is missing or is not a RelativeLayout, so the layout must contain
    // every id looked up here.
    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    target.tvBlueInfo = Utils.findRequiredViewAsType(source, R.id.tv_blue_info, "field 'tvBlueInfo'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    // The quoted text only names the target in the exception thrown when b_reset is missing.
    view = Utils.findRequiredView(source, R.id.b_reset, "method 'onViewClicked'");
    viewBReset = view;
    // Drops a click that comes before the main thread has re-enabled clicks after the previous
    // one, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All nine buttons share this method, so the activity must branch on the clicked view's
        // id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_dev_update, "method 'onViewClicked'");
    viewBDevUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_dev_reset, "method 'onViewClicked'");
    viewBDevReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_init, "method 'onViewClicked'");
    viewBInit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_open, "method 'onViewClicked'");
    viewBOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_blue_info, "method 'onViewClicked'");
    viewBBlueInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_record, "method 'onViewClicked'");
    viewBRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_qrcode, "method 'onViewClicked'");
    viewBQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // This is the last lookup; a failure here leaves the eight buttons before it already wired.
    view = Utils.findRequiredView(source, R.id.set_qrcode, "method 'onViewClicked'");
    viewSetQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BlueCodeActivity target = this.target;
    // unbind may run once; target is set to null just after this check, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitlebar = null;
    target.tvBlueInfo = null;
    target.ivQrcode = null;

    // The listener must be cleared before the reference is dropped, since the stored reference is
    // the only way to reach the view here.
    viewBReset.setOnClickListener(null);
    viewBReset = null;
    viewBDevUpdate.setOnClickListener(null);
    viewBDevUpdate = null;
    viewBDevReset.setOnClickListener(null);
    viewBDevReset = null;
    viewBInit.setOnClickListener(null);
    viewBInit = null;
    viewBOpen.setOnClickListener(null);
    viewBOpen = null;
    viewBBlueInfo.setOnClickListener(null);
    viewBBlueInfo = null;
    viewBRecord.setOnClickListener(null);
    viewBRecord = null;
    viewBQrcode.setOnClickListener(null);
    viewBQrcode = null;
    viewSetQrcode.setOnClickListener(null);
    // After this line the binding holds no views and no target.
    viewSetQrcode = null;
  }
}
