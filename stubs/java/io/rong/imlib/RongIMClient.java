/*
 * Stand-in for RongCloud IMLib (io.rong.imlib), which no registry serves: the receive listener,
 * the callbacks and the error codes of the client. The state lives in io.rong.imkit.RongIM.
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

    /** The answer of an operation, on the main thread. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The answer of connect: the user id that the token names, or why not. */
    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The server does not know the token (expired, or of another app): log in again. */
        public abstract void onTokenIncorrect();
    }

    public enum ErrorCode {
        /** The message or its content is missing. */
        PARAMETER_ERROR,
        /** The IM server cannot be reached, or refused the operation. */
        RC_NET_UNAVAILABLE
    }
}
