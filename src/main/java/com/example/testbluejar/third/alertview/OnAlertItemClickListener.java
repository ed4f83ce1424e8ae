package com.example.testbluejar.third.alertview;

/**
 * Click on an AlertView item: destructive items first from 0, then the others; cancel is -1.
 */
public interface OnAlertItemClickListener {
    void onItemClick(Object o, int position);
}
