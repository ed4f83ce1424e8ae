/*
 * Wires BlueCode2Activity to its layout with ButterKnife. The constructor stores the title bar,
 * info text and QR image in the activity's fields and sets a debouncing click listener on sixteen
 * views. Each of those listeners calls the activity's single onViewClicked with the view that was
 * tapped. The binding keeps every clicked view so that unbind, which may run only once, can remove
 * the listeners and clear the references on both sides.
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

public class BlueCode2Activity_ViewBinding implements Unbinder {
  private BlueCode2Activity target;

  /**
   * There is one field per clicked view, kept only so unbind can reach it again; the activity
   * never receives these references.
   */
  private View viewBInit;
  private View viewBOpen;
  private View viewBDevUpdate;
  private View viewBBlueInfo;
  private View viewBDevReset;
  private View viewBReset;
  private View viewBDelPwd;
  private View viewBRegPwd;
  private View viewBUpdatePwd;
  private View viewBRegKakou;
  private View viewBDelKakou;
  private View viewBRecord;
  private View viewBQrcode;
  private View viewSetQrcode;
  private View viewOtherClick;
  private View viewBSetLight;

  @UiThread
  public BlueCode2Activity_ViewBinding(BlueCode2Activity target) {
    // Uses the window's decor view as the root, so any id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlueCode2Activity_ViewBinding(final BlueCode2Activity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent or the view is not a RelativeLayout. A lookup that fails part
    // way leaves the fields and listeners set before it in place.
    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    target.tvBlueInfo = Utils.findRequiredViewAsType(source, R.id.tv_blue_info, "field 'tvBlueInfo'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    // The quoted text only names the target in the exception thrown when b_init is missing.
    view = Utils.findRequiredView(source, R.id.b_init, "method 'onViewClicked'");
    viewBInit = view;
    // ButterKnife's debouncing listener drops a click that arrives before the main thread has
    // re-enabled clicks after the previous one, so a quick double tap calls onViewClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every button calls this same method, passing the clicked view, so the activity must tell
        // the buttons apart by that view's id.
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
    view = Utils.findRequiredView(source, R.id.b_dev_update, "method 'onViewClicked'");
    viewBDevUpdate = view;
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
    view = Utils.findRequiredView(source, R.id.b_dev_reset, "method 'onViewClicked'");
    viewBDevReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_reset, "method 'onViewClicked'");
    viewBReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_del_pwd, "method 'onViewClicked'");
    viewBDelPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_reg_pwd, "method 'onViewClicked'");
    viewBRegPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_update_pwd, "method 'onViewClicked'");
    viewBUpdatePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_reg_kakou, "method 'onViewClicked'");
    viewBRegKakou = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_del_kakou, "method 'onViewClicked'");
    viewBDelKakou = view;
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
    view = Utils.findRequiredView(source, R.id.set_qrcode, "method 'onViewClicked'");
    viewSetQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The lookup order has no effect on behaviour; only the first missing id is reported.
    view = Utils.findRequiredView(source, R.id.other_click, "method 'onViewClicked'");
    viewOtherClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // This is the last lookup. If it throws, every earlier button is already wired but this one is
    // not.
    view = Utils.findRequiredView(source, R.id.b_set_light, "method 'onViewClicked'");
    viewBSetLight = view;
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
    BlueCode2Activity target = this.target;
    // A second call throws, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it holds no views after unbind.
    target.mRlTitlebar = null;
    target.tvBlueInfo = null;
    target.ivQrcode = null;

    // The listener is removed through the stored reference before that reference is dropped; doing
    // these in the other order would throw a NullPointerException.
    viewBInit.setOnClickListener(null);
    viewBInit = null;
    viewBOpen.setOnClickListener(null);
    viewBOpen = null;
    viewBDevUpdate.setOnClickListener(null);
    viewBDevUpdate = null;
    viewBBlueInfo.setOnClickListener(null);
    viewBBlueInfo = null;
    viewBDevReset.setOnClickListener(null);
    viewBDevReset = null;
    viewBReset.setOnClickListener(null);
    viewBReset = null;
    viewBDelPwd.setOnClickListener(null);
    viewBDelPwd = null;
    viewBRegPwd.setOnClickListener(null);
    viewBRegPwd = null;
    viewBUpdatePwd.setOnClickListener(null);
    viewBUpdatePwd = null;
    viewBRegKakou.setOnClickListener(null);
    viewBRegKakou = null;
    viewBDelKakou.setOnClickListener(null);
    viewBDelKakou = null;
    viewBRecord.setOnClickListener(null);
    viewBRecord = null;
    viewBQrcode.setOnClickListener(null);
    viewBQrcode = null;
    viewSetQrcode.setOnClickListener(null);
    viewSetQrcode = null;
    viewOtherClick.setOnClickListener(null);
    viewOtherClick = null;
    // This is the last pair; after it the binding holds no target and no views.
    viewBSetLight.setOnClickListener(null);
    viewBSetLight = null;
  }
}
