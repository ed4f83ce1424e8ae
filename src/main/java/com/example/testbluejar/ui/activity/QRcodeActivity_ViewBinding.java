/*
 * Finds QRcodeActivity's title bar, three radio buttons, radio group and QR image, and stores each
 * in the activity's matching field. No listeners are attached here, because QRcodeActivity sets
 * the radio group listener itself. unbind nulls the same six fields and throws if called a second
 * time.
 */
package com.example.testbluejar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testbluejar.R;

public class QRcodeActivity_ViewBinding implements Unbinder {
  private QRcodeActivity target;

  @UiThread
  public QRcodeActivity_ViewBinding(QRcodeActivity target) {
    // Uses the window's decor view as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRcodeActivity_ViewBinding(QRcodeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type; the quoted text
    // names the field in that error.
    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    target.rbOpen = Utils.findRequiredViewAsType(source, R.id.rb_open, "field 'rbOpen'", RadioButton.class);
    target.rbPswTime = Utils.findRequiredViewAsType(source, R.id.rb_psw_time, "field 'rbPswTime'", RadioButton.class);
    target.rbSystem = Utils.findRequiredViewAsType(source, R.id.rb_system, "field 'rbSystem'", RadioButton.class);
    target.rgQrcode = Utils.findRequiredViewAsType(source, R.id.rg_qrcode, "field 'rgQrcode'", RadioGroup.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind is rejected by the null check.
    this.target = null;

    target.mRlTitlebar = null;
    target.rbOpen = null;
    target.rbPswTime = null;
    target.rbSystem = null;
    target.rgQrcode = null;
    target.ivQrcode = null;
  }
}
