/*
 * Finds SZ20008BlueActivity's title bar and device info text and stores them in the activity's
 * fields. unbind nulls both fields and throws if called a second time.
 */
package com.example.testbluejar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testbluejar.R;

public class SZ20008BlueActivity_ViewBinding implements Unbinder {
  private SZ20008BlueActivity target;

  @UiThread
  public SZ20008BlueActivity_ViewBinding(SZ20008BlueActivity target) {
    // The window's decor view is the root for both lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SZ20008BlueActivity_ViewBinding(SZ20008BlueActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type.
    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    target.tvBlueInfo = Utils.findRequiredViewAsType(source, R.id.tv_blue_info, "field 'tvBlueInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SZ20008BlueActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw.
    this.target = null;

    target.mRlTitlebar = null;
    target.tvBlueInfo = null;
  }
}
