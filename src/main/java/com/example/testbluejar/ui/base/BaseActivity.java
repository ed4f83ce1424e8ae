/*
 * Gives every screen a single progress dialog and a wrapper for its title bar views.
 * showProgressDialog creates the dialog on first use and reuses it afterwards, changing only the
 * message while it is already open; hideProgressDialog closes it only when it is showing.
 * initTitleBar wraps the given layout in a TitleBar whose setters each return the same instance so
 * calls can be chained. The left image and right text become visible only when their setters run.
 */
package com.example.testbluejar.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testbluejar.R;

/**
 * Base of every screen: the title bar inside rl_titlebar and one progress dialog.
 */
public class BaseActivity extends Activity {
    /**
     * Null until the first showProgressDialog; from then on the activity keeps this one instance.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The layout must hold iv_title_left, tv_title and tv_title_right; if one is missing its field
     * is null and the matching setter throws NullPointerException.
     */
    public TitleBar initTitleBar(RelativeLayout titleBar) {
        return new TitleBar(titleBar);
    }

    /**
     * Shows the progress dialog, or changes its text when it shows already.
     */
    public void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(msg);
        // Skipping show while the activity is finishing avoids attaching a window to a screen that
        // is going away, and the isShowing test means a repeated call only replaces the text.
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Before any show the dialog is null, so a hide call then does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The views of the title bar: left image, centre title, right text.
     */
    public static class TitleBar {
        private final ImageView mLeftImage;
        private final TextView mTitleText;
        private final TextView mRightText;

        TitleBar(RelativeLayout titleBar) {
            mLeftImage = titleBar.findViewById(R.id.iv_title_left);
            mTitleText = titleBar.findViewById(R.id.tv_title);
            mRightText = titleBar.findViewById(R.id.tv_title_right);
        }

        public TitleBar setTitleText(String title) {
            mTitleText.setText(title);
            return this;
        }

        public TitleBar setLeftImage(int resId) {
            mLeftImage.setImageResource(resId);
            // Only this setter makes the image visible; setLeftOnClickListener leaves visibility
            // as it is.
            mLeftImage.setVisibility(View.VISIBLE);
            return this;
        }

        public TitleBar setLeftOnClickListener(View.OnClickListener listener) {
            mLeftImage.setOnClickListener(listener);
            return this;
        }

        public TitleBar setRightText(String text) {
            mRightText.setText(text);
            mRightText.setVisibility(View.VISIBLE);
            return this;
        }

        public TitleBar setRightOnClickListener(View.OnClickListener listener) {
            mRightText.setOnClickListener(listener);
            return this;
        }
    }
}
