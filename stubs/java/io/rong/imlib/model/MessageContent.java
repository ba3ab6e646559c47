/*
 * Stand-in for RongCloud IMLib (io.rong.imlib.model), which no registry serves: the body of a
 * message. A subclass names its type with @MessageTag, encodes itself to bytes with encode() and
 * is rebuilt from them by its public (byte[]) constructor.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public MessageContent() {
    }

    public abstract byte[] encode();
}
