/*
 * Connects BlueCodeCActivity to its layout with ButterKnife. The constructor stores the info text,
 * title bar and QR image in the activity's fields and puts a debouncing click listener on ten
 * views. Each of those listeners calls onViewClicked with the view that was tapped. unbind
 * reverses all of this once: it clears the fields, removes every listener and drops the stored
 * views.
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

public class BlueCodeCActivity_ViewBinding implements Unbinder {
  private BlueCodeCActivity target;

  /**
   * These ten fields exist only so unbind can find each clicked view again.
   */
  private View viewBReset;
  private View viewBRecord;
  private View viewBBlueInfo;
  private View viewSetQrcode;
  private View viewOtherClick;
  private View viewBOpen;
  private View viewBInit;
  private View viewBDevUpdate;
  private View viewBDevReset;
  private View viewBQrcode;

  @UiThread
  public BlueCodeCActivity_ViewBinding(BlueCodeCActivity target) {
    // Defaults the search root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlueCodeCActivity_ViewBinding(final BlueCodeCActivity target, View source) {
    this.target = target;

    View view;
    // The three field lookups are independent, so their order does not matter; each lookup throws
    // if its id is absent or the view has the wrong type.
    target.tvBlueInfo = Utils.findRequiredViewAsType(source, R.id.tv_blue_info, "field 'tvBlueInfo'", TextView.class);
    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    // findRequiredView checks only that the id exists; its quoted text appears in the exception
    // when it does not.
    view = Utils.findRequiredView(source, R.id.b_reset, "method 'onViewClicked'");
    viewBReset = view;
    // The debouncing listener ignores a click that arrives before the main thread has re-enabled
    // clicks after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every button lands in this one method, so the activity distinguishes the buttons by the
        // clicked view's id.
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
    view = Utils.findRequiredView(source, R.id.b_blue_info, "method 'onViewClicked'");
    viewBBlueInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_qrcode, "method 'onViewClicked'");
    viewSetQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // other_click is bound exactly like the b_ buttons and reaches the same handler.
    view = Utils.findRequiredView(source, R.id.other_click, "method 'onViewClicked'");
    viewOtherClick = view;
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
    view = Utils.findRequiredView(source, R.id.b_init, "method 'onViewClicked'");
    viewBInit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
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
    // This is the final lookup; if it fails, the nine buttons above keep their listeners.
    view = Utils.findRequiredView(source, R.id.b_qrcode, "method 'onViewClicked'");
    viewBQrcode = view;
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
    BlueCodeCActivity target = this.target;
    // The binding can be cleared only once: target becomes null below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's view fields so the activity holds no views after unbind.
    target.tvBlueInfo = null;
    target.mRlTitlebar = null;
    target.ivQrcode = null;

    // The listener is removed before the stored view is dropped, because the reference is needed
    // to reach the view.
    viewBReset.setOnClickListener(null);
    viewBReset = null;
    viewBRecord.setOnClickListener(null);
    viewBRecord = null;
    viewBBlueInfo.setOnClickListener(null);
    viewBBlueInfo = null;
    viewSetQrcode.setOnClickListener(null);
    viewSetQrcode = null;
    viewOtherClick.setOnClickListener(null);
    viewOtherClick = null;
    viewBOpen.setOnClickListener(null);
    viewBOpen = null;
    viewBInit.setOnClickListener(null);
    viewBInit = null;
    viewBDevUpdate.setOnClickListener(null);
    viewBDevUpdate = null;
    viewBDevReset.setOnClickListener(null);
    viewBDevReset = null;
    viewBQrcode.setOnClickListener(null);
    // After this line no view and no target remains in the binding.
    viewBQrcode = null;
  }
}
