/*
 * Stand-in for Getui's PushManager (the Getui SDK is not served). Payloads reach the app through
 * PushService; sendFeedbackMessage reports that the app handled one.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Accepts the app's receipt (with its own action id) for a message that was delivered. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return PushService.wasDelivered(taskId, messageId);
    }
}
