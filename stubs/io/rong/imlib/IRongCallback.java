/*
 * Stand-in for RongCloud IM's IRongCallback (the IM SDK is not served): the send callback that
 * sees the message attached, then sent or refused. See RongIMClient.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
