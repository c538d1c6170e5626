/*
 * Receives broadcasts from the push SDK and dispatches on the integer "action" extra. Pass-through
 * payloads are acknowledged through PushManager, parsed from JSON into an AddFriendRealm, and
 * turned into one of three notifications by type: a friend request (also saved through
 * AddFriendRealmHelper), an accepted request, or a streamer going live. Client id, online state
 * and tag-setting results are only read and logged. Each notification is built with
 * Notification.Builder and then given a custom RemoteViews layout for its title and body.
 */
package com.zalnotra.cn.interfaces;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.Realm.AddFriendRealm;
import com.zalnotra.cn.Realm.AddFriendRealmHelper;
import com.zalnotra.cn.activtiy.FriendActivity;
import com.zalnotra.cn.activtiy.HomeActivity;
import com.zalnotra.cn.utils.LogUtils;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * Static, so all instances of this receiver share one builder.
     */
    public static StringBuilder messageLog = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the "action" key is absent, getInt yields 0, which falls to the default case and does
        // nothing.
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decodes with the platform default charset, which is UTF-8 on Android.
                    String data = new String(payload);
                    Log.d("GetuiSdkDemo", "receiver payload : " + data);
                    AddFriendRealm addFriendRealm = new Gson().fromJson(data, AddFriendRealm.class);
                    // The helper is opened for every non-null payload and closed after the type
                    // branches, including for types other than 1 to 3.
                    AddFriendRealmHelper addFriendRealmHelper = new AddFriendRealmHelper(context);
                    LogUtils.log(addFriendRealm.getUuid() + "receiver uuid ");
                    // Only type 1 writes to the realm store; types 2 and 3 only notify.
                    if (addFriendRealm.getType() == 1) {//添加好友的请求 ,添加到realm数据库，

                        addFriendRealmHelper.saveFriend(addFriendRealm.getUuid(), addFriendRealm.getNickname(),
                                addFriendRealm.getRemark(), addFriendRealm.getCount(), addFriendRealm.getNote());
                        NotificationManager mNotifyManager =
                                (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent intent1 = new Intent(App.getContext(), FriendActivity.class);
                        PendingIntent resultIntent = PendingIntent.getActivity(App.getContext(), 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                        // No content title or text is set on the builder; the visible text comes
                        // from the custom layout assigned below.
                        Notification mNotification = new Notification.Builder(App.getContext())
                                .setTicker("新的好友")//消息的摘要
                                .setSmallIcon(App.getContext().getApplicationInfo().icon)
                                .setContentIntent(resultIntent)//点击通知后的意图
                                .build();
                        // Assigning contentView after build replaces the standard layout with
                        // R.layout.notification. Its two text views take the title and a
                        // nickname-based line, so nickname "ABC" shows "ABC请求添加您为好友".
                        mNotification.contentView = new RemoteViews(App.getContext().getPackageName(), R.layout.notification);

                        mNotification.contentView.setTextViewText(R.id.tv_notification_title, "添加请求");
                        mNotification.contentView.setTextViewText(R.id.tv_notification_content, addFriendRealm.getNickname() + "请求添加您为好友");
                        // Each type uses its own id (1, 2, 3), so a request, an acceptance and a
                        // go-live notice can show together. A second friend request replaces the
                        // first on screen, although both were saved.
                        mNotifyManager.notify(1, mNotification);

                    } else if (addFriendRealm.getType() == 2) {
                        NotificationManager mNotifyManager =
                                (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent resultIntent = new Intent(App.getContext(), FriendActivity.class);
                        // FLAG_UPDATE_CURRENT lets this intent overwrite a matching PendingIntent
                        // that the type 1 branch created with the same request code 0.
                        PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification mNotification = new Notification.Builder(App.getContext())
                                .setTicker("您的好友通过了你的添加请求")
                                .setSmallIcon(App.getContext().getApplicationInfo().icon)
                                .setContentIntent(pendingIntent)
                                .build();
                        mNotification.contentView = new RemoteViews(App.getContext().getPackageName(), R.layout.notification);
                        mNotification.contentView.setTextViewText(R.id.tv_notification_title, "同意添加");
                        mNotification.contentView.setTextViewText(R.id.tv_notification_content, addFriendRealm.getNickname() + "同意添加您为好友");

                        mNotifyManager.notify(2, mNotification);

                    } else if (addFriendRealm.getType() == 3) {
                        NotificationManager mNotifyManager =
                                (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent resultIntent = new Intent(App.getContext(), HomeActivity.class);
                        // Type 3 opens HomeActivity instead of FriendActivity.
                        PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), 0, resultIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                        Notification mNotification = new Notification.Builder(App.getContext())
                                .setTicker("开播啦")
                                .setSmallIcon(App.getContext().getApplicationInfo().icon)
                                .setContentIntent(pendingIntent)
                                .build();
                        mNotification.contentView = new RemoteViews(App.getContext().getPackageName(), R.layout.notification);
                        mNotification.contentView.setTextViewText(R.id.tv_notification_title, "主播开播");
                        mNotification.contentView.setTextViewText(R.id.tv_notification_content, addFriendRealm.getNickname() + "开播啦，快来看~");

                        mNotifyManager.notify(3, mNotification);

                    }
                    // Closing here, after every branch, means the helper cannot be used once this
                    // case ends.
                    addFriendRealmHelper.close();

                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                break;

            case 10007:
                // A missing onlineState key yields false.
                boolean online = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + online);
                break;

            case 10009:
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");

                // This text covers codes that are not listed below; the default branch leaves it
                // unchanged.
                String text = "设置标签失败, 未知异常";
                // Integer.valueOf throws NumberFormatException if code is null or not numeric,
                // such as "abc"; the string "20002" selects the too-frequent message.
                switch (Integer.valueOf(code)) {
                    case 0:
                        text = "设置标签成功";
                        break;

                    case 20001:
                        text = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        text = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        text = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        text = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        text = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        text = "还未登陆成功";
                        break;

                    case 20009:
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        text = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                // The result reaches only the log; nothing here shows it to the user.
                Log.d("GetuiSdkDemo", "settag result sn = " + text);
                break;

            default:
                break;
        }
    }
}
