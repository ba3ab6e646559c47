/*
 * Stand-in for Flexbox (com.google.android.flexbox): no registry serves a version built on the
 * support RecyclerView (1.0.0 is not served, 3.0.0 needs androidx). Whether flex lines wrap.
 */
package com.google.android.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FlexWrap {
    /** Items wrap onto a new line when the next one does not fit. */
    int WRAP = 1;
}
