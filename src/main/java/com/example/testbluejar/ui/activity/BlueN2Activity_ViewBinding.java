/*
 * Looks up BlueN2Activity's title bar and vein RecyclerView by id when constructed and writes them
 * into the activity's fields. unbind sets both fields back to null and works only once.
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

public class BlueN2Activity_ViewBinding implements Unbinder {
  private BlueN2Activity target;

  @UiThread
  public BlueN2Activity_ViewBinding(BlueN2Activity target) {
    // Uses the activity's decor view as the root to search in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlueN2Activity_ViewBinding(final BlueN2Activity target, View source) {
    this.target = target;

    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    // Throws if the id is missing or the view is not a RecyclerView, so the layout must contain
    // both ids.
    target.veinRecyclerView = Utils.findRequiredViewAsType(source, R.id.vein_recycle, "field 'veinRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlueN2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so a repeat call is caught by the check above.
    this.target = null;

    target.mRlTitlebar = null;
    target.veinRecyclerView = null;
  }
}
