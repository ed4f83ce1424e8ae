/*
 * Connects CheckDataActivity's layout to its fields and its click handling. The constructor finds
 * the title bar, result text, command input and disconnect button, and stores them in the
 * activity's fields. It then gives six buttons a debouncing listener, and each listener passes the
 * tapped view to the activity's single onViewClicked method. The button views are also kept here
 * so that unbind can detach those listeners later. unbind works once: a second call throws,
 * because the target reference is already cleared.
 */
package com.example.testbluejar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.testbluejar.R;

public class CheckDataActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views and clicks; set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private CheckDataActivity target;

  /**
   * These six references exist only so unbind can remove the click listeners; btDisconnectView is
   * the same view the activity also holds as mBtconnect.
   */
  private View btDisconnectView;
  private View btEndCheckView;
  private View btStartCheckView;
  private View btSearchView;
  private View btClearDataView;
  private View btSendView;

  @UiThread
  public CheckDataActivity_ViewBinding(CheckDataActivity target) {
    // Searches from the window's decor view, so every id below must exist somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckDataActivity_ViewBinding(final CheckDataActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view has a different type; the
    // quoted text names the field in that error message.
    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mEtCommond = Utils.findRequiredViewAsType(source, R.id.et_commond, "field 'mEtCommond'", EditText.class);
    // The disconnect button needs both a field and a click handler, so it is found once and then
    // cast separately for the field.
    view = Utils.findRequiredView(source, R.id.bt_disconnect, "field 'mBtconnect' and method 'onViewClicked'");
    target.mBtconnect = Utils.castView(view, R.id.bt_disconnect, "field 'mBtconnect'", Button.class);
    btDisconnectView = view;
    // The debouncing listener ignores taps that come too soon after another; because all six
    // buttons call the same onViewClicked, the activity must tell them apart by the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // This button and the four after it get only a click listener, with no activity field.
    view = Utils.findRequiredView(source, R.id.bt_end_check, "method 'onViewClicked'");
    btEndCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_start_check, "method 'onViewClicked'");
    btStartCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_search, "method 'onViewClicked'");
    btSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_clear_data, "method 'onViewClicked'");
    btClearDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_send, "method 'onViewClicked'");
    btSendView = view;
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
    CheckDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a second unbind fails at the check above
    // instead of touching half-cleared state.
    this.target = null;

    target.mRlTitlebar = null;
    target.mTvResult = null;
    target.mEtCommond = null;
    target.mBtconnect = null;

    // Removing each listener drops the anonymous classes that hold the activity, then the view
    // reference itself is released.
    btDisconnectView.setOnClickListener(null);
    btDisconnectView = null;
    btEndCheckView.setOnClickListener(null);
    btEndCheckView = null;
    btStartCheckView.setOnClickListener(null);
    btStartCheckView = null;
    btSearchView.setOnClickListener(null);
    btSearchView = null;
    btClearDataView.setOnClickListener(null);
    btClearDataView = null;
    btSendView.setOnClickListener(null);
    btSendView = null;
  }
}
