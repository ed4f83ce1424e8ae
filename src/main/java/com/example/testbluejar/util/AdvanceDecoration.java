/*
 * Reserves one pixel after each item in getItemOffsets and paints that pixel in onDraw, using a
 * colour read from resources once in the constructor. Any orientation other than
 * LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.example.testbluejar.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.testbluejar.R;

/**
 * A one-pixel divider after each row (orientation VERTICAL) or each column (HORIZONTAL).
 */
public class AdvanceDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final Paint mPaint = new Paint();

    public AdvanceDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(context.getResources().getColor(R.color.textColor_actionsheet_msg));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset must match the rectangle drawn in onDraw; otherwise the line would overlap
        // the item or leave a gap.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Covers exactly the row from child.getBottom() to getBottom() + 1, the space the
                // bottom offset added, from the child's left edge to its right edge.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, mPaint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), mPaint);
            }
        }
    }
}
