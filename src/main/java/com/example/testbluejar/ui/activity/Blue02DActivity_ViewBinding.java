/*
 * Binds the activity's title bar and info text from a view tree and sends clicks on one button to
 * the activity's onViewClicked; unbind clears them and may run only once.
 */
package com.example.testbluejar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.testbluejar.R;

public class Blue02DActivity_ViewBinding implements Unbinder {
  private Blue02DActivity target;

  /**
   * Kept so unbind can detach the click listener from this button.
   */
  private View bSefr;

  @UiThread
  public Blue02DActivity_ViewBinding(Blue02DActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Blue02DActivity_ViewBinding(final Blue02DActivity target, View source) {
    this.target = target;

    View view;
    target.mRlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mRlTitlebar'", RelativeLayout.class);
    target.tvBlueInfo = Utils.findRequiredViewAsType(source, R.id.tv_blue_info, "field 'tvBlueInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_sefr, "method 'onViewClicked'");
    bSefr = view;
    // The debouncing listener drops rapid repeat clicks, so one double tap runs the handler once.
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
    Blue02DActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind throws above instead of nulling fields again.
    this.target = null;

    target.mRlTitlebar = null;
    target.tvBlueInfo = null;

    bSefr.setOnClickListener(null);
    bSefr = null;
  }
}
