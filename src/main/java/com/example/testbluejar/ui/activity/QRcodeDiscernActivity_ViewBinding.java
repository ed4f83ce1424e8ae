/*
 * Finds QRcodeDiscernActivity's title bar and QR scanner view and assigns them to the activity's
 * fields. The activity sets the scanner's delegate itself. unbind nulls both fields and throws on
 * a second call.
 */
package com.example.testbluejar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.example.testbluejar.R;

public class QRcodeDiscernActivity_ViewBinding implements Unbinder {
  private QRcodeDiscernActivity target;

  @UiThread
  public QRcodeDiscernActivity_ViewBinding(QRcodeDiscernActivity target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRcodeDiscernActivity_ViewBinding(QRcodeDiscernActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or has another type; the quoted text names the field in the
    // error.
    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mQRCodeView'", QRCodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRcodeDiscernActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails at the check.
    this.target = null;

    target.mRlTitlebar = null;
    target.mQRCodeView = null;
  }
}
