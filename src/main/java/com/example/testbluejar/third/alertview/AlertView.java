/*
 * Builds a Dialog around a vertical LinearLayout filled in a fixed order: an optional title, an
 * optional message, a container for extra views, then one text button per item. A button click
 * first reports its position to the listener, if there is one, and then dismisses the dialog.
 * Builder only gathers arguments and passes them to the constructor, which builds every view at
 * once. addExtView can still add views afterwards, and show displays the result. The ActionSheet
 * style pins the window to the bottom of the screen.
 */
package com.example.testbluejar.third.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.testbluejar.R;

/**
 * An action sheet or alert with a title, a message, extra views and a column of buttons:
 * destructive items first (positions from 0), then the others, then cancel (position -1).
 */
public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    /**
     * Item positions start at 0 and only count upward, so -1 can never clash with a destructive or
     * other item.
     */
    public static final int CANCELPOSITION = -1;

    /**
     * show, isShowing and dismiss all go to this one dialog, which owns the whole content view.
     */
    private final Dialog mDialog;
    /**
     * Filled only through addExtView. It sits between the message and the first button, so extra
     * views always appear above the buttons.
     */
    private final LinearLayout mExtViews;
    /**
     * May be null; buttons then just close the dialog.
     */
    private final OnAlertItemClickListener mOnItemClickListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnAlertItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // This is 12dp in pixels: with a density of 2.0 it gives 24 pixels on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        // Only null leaves out the title. An empty title still adds an empty bold line, unlike the
        // message below.
        if (title != null) {
            TextView titleView = addText(content, title, context.getResources().getColor(R.color.txt_black));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (msg != null && msg.length() > 0) {
            addText(content, msg, context.getResources().getColor(R.color.textColor_actionsheet_msg));
        }
        mExtViews = new LinearLayout(context);
        mExtViews.setOrientation(LinearLayout.VERTICAL);
        // takes what is left, so that the buttons below stay on screen when its lists are long
        content.addView(mExtViews, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Both arrays share one counter, so numbering runs on: two destructive items and three
        // others give 0, 1, then 2, 3, 4.
        int position = 0;
        if (destructive != null) {
            for (String item : destructive) {
                addButton(content, item, position++, context.getResources().getColor(R.color.textColor_alert_button_destructive));
            }
        }
        if (others != null) {
            for (String item : others) {
                // A null entry gets no button and does not use up a position, so positions count
                // only the buttons shown.
                if (item != null) {
                    addButton(content, item, position++, context.getResources().getColor(R.color.txt_black));
                }
            }
        }
        // Added last, so cancel is always the bottom button.
        if (cancel != null) {
            addButton(content, cancel, CANCELPOSITION, context.getResources().getColor(R.color.txt_black));
        }
        mDialog = new Dialog(context);
        // Android requires window features to be requested before the content view is set, so this
        // call must stay ahead of setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(content);
        // The window takes the full width, and its height fits the content.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Alert and a null style keep the window's default gravity.
        if (style == Style.ActionSheet) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Appends a centered TextView to the end of content, so the order of calls is the order on
     * screen. The 16 vertical padding is in raw pixels, not scaled by density.
     */
    private TextView addText(LinearLayout content, String text, int color) {
        TextView textView = new TextView(content.getContext());
        textView.setText(text);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 16, 0, 16);
        content.addView(textView);
        return textView;
    }

    /**
     * position is final so the click listener can capture the value given for this button.
     */
    private void addButton(LinearLayout content, String text, final int position, int color) {
        TextView button = addText(content, text, color);
        button.setTextSize(17);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so during onItemClick the dialog still reports
                // isShowing as true.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this so calls can be chained. Extra views stack in the order they are added.
     */
    public AlertView addExtView(View extView) {
        mExtViews.addView(extView);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Does the same as dismiss.
     */
    public void dismissImmediately() {
        mDialog.dismiss();
    }

    /**
     * Every field starts null. Only context is required, because the constructor reads resources
     * from it; a null title, message, cancel or array just leaves that part out.
     */
    public static class Builder {
        private Context context;
        private Style style;
        private String title;
        private String msg;
        private String cancel;
        private String[] destructive;
        private String[] others;
        private OnAlertItemClickListener onItemClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setCancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnAlertItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        /**
         * Each call builds a new dialog from the values set so far. Later setter calls do not
         * change an AlertView that is already built.
         */
        public AlertView build() {
            return new AlertView(title, msg, cancel, destructive, others, context, style, onItemClickListener);
        }
    }
}
