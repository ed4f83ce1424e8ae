/*
 * Finds VeinActivity's title bar and RecyclerView and stores them in the activity's fields. unbind
 * nulls both fields and throws if called a second time.
 */
package com.example.testbluejar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testbluejar.R;

public class VeinActivity_ViewBinding implements Unbinder {
  private VeinActivity target;

  @UiThread
  public VeinActivity_ViewBinding(VeinActivity target) {
    // The window's decor view is the root for both lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VeinActivity_ViewBinding(VeinActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type.
    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    target.veinRecyclerView = Utils.findRequiredViewAsType(source, R.id.vein_recycle, "field 'veinRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VeinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw.
    this.target = null;

    target.mRlTitlebar = null;
    target.veinRecyclerView = null;
  }
}
