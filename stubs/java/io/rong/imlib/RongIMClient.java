/*
 * Stand-in for RongCloud IMLib (io.rong.imlib), which no registry serves: the receive listener and
 * the error codes of the client. The state lives in io.rong.imkit.RongIM.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
    private RongIMClient() {
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many received messages are still to be delivered after this one
         * @return whether the listener handled the message
         */
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        /** The message or its content is missing. */
        PARAMETER_ERROR
    }
}
