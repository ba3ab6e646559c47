/*
 * Stand-in for Flexbox (com.google.android.flexbox): no registry serves a version built on the
 * support RecyclerView (1.0.0 is not served, 3.0.0 needs androidx). The main axis of the items.
 */
package com.google.android.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FlexDirection {
    /** Items are placed left to right, lines are stacked top to bottom. */
    int ROW = 0;
}
