/*
 * Turns each incoming chat message into a system notification. onReceived reads the message
 * content and fills a compat builder with a fixed title, adding the message text only for text
 * messages. It points the tap action at ChattingActivity with the sender's id, asks ImUtil for the
 * sender's friend details, and then posts under tag "chat" and id 1. showNotification builds a
 * second style of notification with Notification.Builder, taking its large icon from
 * getAppIconBitmap and keeping the message content in instance fields.
 */
package com.zalnotra.cn.interfaces;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.ChattingActivity;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * 消息接受监听
 */
public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    /**
     * Last notification built by showNotification; each call overwrites it.
     */
    private Notification notification;
    /**
     * Set by showNotification from the message it is given.
     */
    private MessageContent messageContent;
    /**
     * Reassigned only when the content is a TextMessage, so for other types it still holds the
     * value from an earlier call, or null before any.
     */
    private TextMessage textMessage;

    @Override
    public boolean onReceived(Message message, int i) {
        // This local shadows the field of the same name, so onReceived never touches the instance
        // state that showNotification uses.
        MessageContent messageContent = message.getContent();
        LogUtils.log("接收到消息App");
        NotificationManager mNotifyMgr =
                (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.getContext());
        mBuilder.setContentTitle("来新消息了!!!!!");
        // Only text messages put anything into the notification body; image, voice and
        // rich-content messages are cast but leave the builder with just the title.
        if (messageContent instanceof TextMessage) {//文本消息
            String content = ((TextMessage) messageContent).getContent();
            mBuilder.setContentText(content);

        } else
        if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;

        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;

        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
        } else {
            Log.d("tag", "onSent-其他消息，自己来判断处理");
        }

        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // Auto-cancel removes the notification once the user taps it.
        mBuilder.setAutoCancel(true);
        Intent resultIntent = new Intent(App.getContext(), ChattingActivity.class);
        // ChattingActivity receives the sender's user id under the key "id".
        resultIntent.putExtra("id", message.getSenderUserId());
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), 0, resultIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        mBuilder.setContentIntent(pendingIntent);
        // DEFAULT_ALL turns on the system default sound, vibration and lights.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        // Neither callback changes the builder, so the posted notification does not depend on the
        // result of the friend lookup.
        ImUtil.getFriendDetail(message.getSenderUserId(), new AbsCallback<Response>() {
            @Override
            public void isExist(Response object) {
            }

            @Override
            public void notExist(Response object) {
                if (!object.isFromCache()) {
                }
            }
        });
        // Tag "chat" and id 1 are fixed, so each new message replaces the previous one: after a
        // message from user A and then one from user B, only B's notification remains.
        mNotifyMgr.notify("chat", 1, mBuilder.build());
        // Returns false for every message type.
        return false;
    }

    private void showNotification(Message message) {

        Intent intent = new Intent();
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        this.messageContent = message.getContent();

        // Mirrors the type checks in onReceived but stores a text message in the textMessage
        // field, which the content text below reads.
        if (this.messageContent instanceof TextMessage) {//文本消息
            textMessage = (TextMessage) this.messageContent;

        } else if (this.messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) this.messageContent;

        } else if (this.messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) this.messageContent;

        } else if (this.messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) this.messageContent;

        } else {
            Log.d("tag", "onSent-其他消息，自己来判断处理");

        }

        // The title is the sender's user id and the body is the text held in textMessage.
        notification = new Notification.Builder(App.getContext())
                .setLargeIcon(getAppIconBitmap())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("自定义 notification")
                .setContentTitle(message.getSenderUserId())
                .setContentText(textMessage.getContent())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();

        Context context = App.getContext();
        RongContext.getInstance();
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 with no tag keeps this separate from the "chat"/1 notification of onReceived, but
        // the next showNotification call replaces it.
        mManager.notify(0, notification);

    }

    /**
     * 获取 APP 图标 Bitmap
     */
    private Bitmap getAppIconBitmap() {
        // The cast expects the app icon to load as a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable)
                App.getContext().getApplicationInfo().loadIcon(App.getContext().getPackageManager());

        return drawable.getBitmap();

    }

}
