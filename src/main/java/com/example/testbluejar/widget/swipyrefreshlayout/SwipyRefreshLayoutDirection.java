/*
 * Turns a numeric code into a refresh direction: 0 is TOP, 1 is BOTTOM and 2 is BOTH.
 */
package com.example.testbluejar.widget.swipyrefreshlayout;

public enum SwipyRefreshLayoutDirection {
  TOP(0),
  BOTTOM(1),
  BOTH(2);

  private int mValue;

  SwipyRefreshLayoutDirection(int value) {
    mValue = value;
  }

  public static SwipyRefreshLayoutDirection getFromInt(int value) {
    for (SwipyRefreshLayoutDirection fromInt : values()) {
      if (fromInt.mValue == value) {
        return fromInt;
      }
    }
    // Any other code, negative ones included, yields BOTH.
    return BOTH;
  }

}
