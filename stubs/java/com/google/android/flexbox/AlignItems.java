/*
 * Stand-in for Flexbox (com.google.android.flexbox): no registry serves a version built on the
 * support RecyclerView (1.0.0 is not served, 3.0.0 needs androidx). How items sit across a line.
 */
package com.google.android.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AlignItems {
    /** Items without a fixed height take the height of their line. */
    int STRETCH = 4;
}
