/*
 * The builder collects settings, and create passes them to the private constructor, which builds
 * the PopupWindow. showAsDropDown lowers the host window's alpha to bgDarkAlpha before showing.
 * The dismiss listener restores alpha 1 however the popup closes: through dissmiss, an outside tap
 * or back. Dimming works only when the builder's context is an Activity; with any other context
 * mWindow is null and the alpha calls do nothing.
 */
package com.example.testbluejar.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow made by its builder: content view, size, focus, animation style, and the alpha
 * of the screen behind it while it shows.
 */
public class CustomPopWindow {
    private final PopupWindow mPopupWindow;
    private final Window mWindow;
    private final float mBgDarkAlpha;

    private CustomPopWindow(PopupWindowBuilder builder) {
        mPopupWindow = new PopupWindow(builder.view, builder.width, builder.height, builder.focusable);
        // Outside touch follows focusable, so a focusable popup closes on a tap outside it and a
        // non-focusable one does not.
        mPopupWindow.setOutsideTouchable(builder.focusable);
        // -1 marks "not set" and leaves PopupWindow's default animation in place.
        if (builder.animationStyle != -1) {
            mPopupWindow.setAnimationStyle(builder.animationStyle);
        }
        mWindow = builder.context instanceof Activity ? ((Activity) builder.context).getWindow() : null;
        mBgDarkAlpha = builder.bgDarkAlpha;
        // Registered once here, so every close undoes the dimming done in showAsDropDown.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        setBackgroundAlpha(mBgDarkAlpha);
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    private void setBackgroundAlpha(float alpha) {
        if (mWindow != null) {
            // Only alpha is changed; the window's other attributes are written back unchanged.
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = alpha;
            mWindow.setAttributes(params);
        }
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        /**
         * Popups are focusable, and so closable by an outside tap, unless setFocusable(false) is
         * called.
         */
        private boolean focusable = true;
        /**
         * Width and height stay 0 until size is called.
         */
        private int width;
        private int height;
        private int animationStyle = -1;
        /**
         * 1 means no dimming; for example 0.5f sets the activity window's alpha to one half while
         * the popup shows.
         */
        private float bgDarkAlpha = 1f;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float bgDarkAlpha) {
            this.bgDarkAlpha = bgDarkAlpha;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
