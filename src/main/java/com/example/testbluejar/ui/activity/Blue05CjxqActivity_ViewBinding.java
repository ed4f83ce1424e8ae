/*
 * Binds two views of Blue05CjxqActivity with ButterKnife. The constructor looks up the title bar
 * and the vein RecyclerView by id and stores them in the activity's fields, and unbind clears
 * those fields again.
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

public class Blue05CjxqActivity_ViewBinding implements Unbinder {
  private Blue05CjxqActivity target;

  @UiThread
  public Blue05CjxqActivity_ViewBinding(Blue05CjxqActivity target) {
    // With no root given, the activity's decor view is searched, which covers its whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Blue05CjxqActivity_ViewBinding(final Blue05CjxqActivity target, View source) {
    this.target = target;

    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    // Throws if vein_recycle is missing or is not a RecyclerView.
    target.veinRecyclerView = Utils.findRequiredViewAsType(source, R.id.vein_recycle, "field 'veinRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Blue05CjxqActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitlebar = null;
    target.veinRecyclerView = null;
  }
}
