/*
 * Stand-in for the Getui push service (the cloud and the SDK's on-device service; the Getui SDK is
 * not served): transmit hands a pass-through payload to the app as the SDK's broadcast, action
 * "com.igexin.sdk.action." + the app id that the manifest's PUSH_APPID meta-data names, with the
 * extras action=10001, payload, taskid and messageid. It remembers what it delivered, so that
 * PushManager.sendFeedbackMessage can confirm receipts.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushService {
    public static final int GET_MSG_DATA = 10001;
    private static final Set<String> delivered = new HashSet<>();

    static synchronized boolean wasDelivered(String taskId, String messageId) {
        return delivered.contains(taskId + "/" + messageId);
    }

    /** Broadcasts the payload to the app's receiver; returns the message id. */
    public static String transmit(Context context, byte[] payload) {
        Bundle meta;
        try {
            meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        String taskId = UUID.randomUUID().toString();
        String messageId = UUID.randomUUID().toString();
        synchronized (PushService.class) {
            delivered.add(taskId + "/" + messageId);
        }
        Intent intent = new Intent("com.igexin.sdk.action." + meta.getString("PUSH_APPID"))
                .setPackage(context.getPackageName())
                .putExtra("action", GET_MSG_DATA)
                .putExtra("payload", payload)
                .putExtra("taskid", taskId)
                .putExtra("messageid", messageId);
        context.sendBroadcast(intent);
        return messageId;
    }
}
