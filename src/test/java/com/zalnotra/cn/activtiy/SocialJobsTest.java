package com.zalnotra.cn.activtiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushService;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;

import io.rong.imlib.RongIMClient;

import backend.Store;
import backend.TestBackend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Friends, chat, blacklist, follows and push, each from the program's start, two users on one device. */
public class SocialJobsTest extends RobolectricTestBase {
    private static final String PASSWORD = "secret1";
    private final Store store = TestBackend.store();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs the user in on the login screen; returns the home screen. */
    private Activity login(JSONObject user) throws Exception {
        signOut();
        Activity login = startLauncher();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(user.getString("mobile"));
        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Activity home = next();
        RongIMClient.connect(App.currentUser.getIM_token(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return home;
    }

    /** Waits for the next screen started (from an activity or the application) and starts it. */
    private Activity next() throws Exception {
        TestBackend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return start(shadowOf(app).getNextStartedActivity());
    }

    private static void await(ListView list, int count) {
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    private static void awaitText(TextView view, String text) {
        TestBackend.await(() -> text.equals(view.getText().toString()));
    }

    /** The home screen's Chats tab, then the friends screen behind its title icon. */
    private Activity friends(Activity home) throws Exception {
        home.findViewById(R.id.rb_home_chat).performClick();
        TestBackend.await(() -> home.findViewById(R.id.img_title_fragment_right) != null);
        home.findViewById(R.id.img_title_fragment_right).performClick();
        return next();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private void deliverPushes(String to) {
        for (JSONObject push : store.pushes) {
            if (push.getString("to").equals(to) && !push.containsKey("sent")) {
                push.put("sent", true);
                PushService.transmit(app, push.getString("payload").getBytes());
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static String remoteText(Notification notification, int id) {
        View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void twoUsersBefriendEachOther() throws Exception {
        JSONObject a = TestBackend.user(PASSWORD), b = TestBackend.user(PASSWORD);
        Activity friendsOfA = friends(login(a));
        friendsOfA.findViewById(R.id.img_friend_addfriend).performClick();
        Activity add = next();
        ((EditText) add.findViewById(R.id.et_addfriend_search)).setText(b.getString("nickname"));
        add.findViewById(R.id.img_addfriend_sure).performClick();
        ListView found = add.findViewById(R.id.lv_addfriend);
        await(found, 1);
        shadowOf(found).performItemClick(0);
        Activity profile = next();
        awaitText(profile.findViewById(R.id.tv_friend_info_nickname), b.getString("nickname"));
        profile.findViewById(R.id.tv_friend_info_add).performClick();
        TestBackend.await(() -> profile.getWindow().getDecorView().getRootView() != null);
        View send = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pp_addfriend_send);
        send.performClick();
        TestBackend.await(() -> "好友请求发送成功".equals(ShadowToast.getTextOfLatestToast()));

        Activity homeOfB = login(b);
        deliverPushes(b.getString("uuid"));
        assertEquals(a.getString("nickname") + "请求添加您为好友", remoteText(notification(1), R.id.tv_notification_content));
        assertEquals(FriendActivity.class.getName(),
                shadowOf(notification(1).contentIntent).getSavedIntent().getComponent().getClassName());
        Activity friendsOfB = friends(homeOfB);
        friendsOfB.findViewById(R.id.img_friend_addfriend).performClick();
        Activity requests = next();
        ListView list = requests.findViewById(R.id.lv_addfriend);
        await(list, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(a.getString("nickname"), ((TextView) row.findViewById(R.id.tv_addfriend_nickname)).getText().toString());
        row.findViewById(R.id.img_addfriend_accept).performClick();
        TestBackend.await(() -> store.friendsOf(b.getString("uuid")).contains(a.getString("uuid")));
        TestBackend.await(() -> "已添加".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_addfriend_added)).getText().toString()));

        Activity friendsOfA2 = friends(login(a));
        deliverPushes(a.getString("uuid"));
        assertEquals(b.getString("nickname") + "同意添加您为好友", remoteText(notification(2), R.id.tv_notification_content));
        ListView friendList = friendsOfA2.findViewById(R.id.lv_friend);
        await(friendList, 1);
    }
}
