package com.zalnotra.cn.activtiy;

import static com.zalnotra.cn.activtiy.GoLiveTest.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushService;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.RongIMUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.views.SideBar;
import com.zalnotra.cn.views.XListView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import backend.Store;
import backend.TestBackend;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Friends, chat, blacklist, follows and push, each from the program's start, two users on one device. */
public class SocialJobsTest extends RobolectricTestBase {
    private static final String PASSWORD = "secret1";
    private final Store store = TestBackend.store();
    private final Application app = RuntimeEnvironment.getApplication();
    private String lastError;
    /** Keeps the last error a backend call answered. */
    private final AbsCallback<Response> record = new AbsCallback<Response>() {
        @Override
        public void isExist(Response response) {
            lastError = response.getError_msg();
        }

        @Override
        public void notExist(Response response) {
        }
    };

    /** Signs the user in on the login screen; returns the home screen. */
    private Activity login(JSONObject user) throws Exception {
        signOut();
        Activity login = startLauncher();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(user.getString("mobile"));
        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        return next();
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
        TestBackend.await(() -> home.findViewById(R.id.lv_chatList) != null);
        home.findViewById(R.id.img_title_fragment_right).performClick();
        return next();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private Notification chatNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("chat", 1);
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

    private static String token(JSONObject user) throws Exception {
        return api("account_password_login", "account", user.getString("mobile"), "password", PASSWORD).getString("access_token");
    }

    private static void befriend(JSONObject a, JSONObject b) throws Exception {
        api("friend_request", "access_token", token(a), "uuid", b.getString("uuid"));
        api("friend_response", "access_token", token(b), "uuid", a.getString("uuid"), "agree", true);
    }

    private JSONObject user(String nickname) {
        return store.addUser(TestBackend.newMobile(), PASSWORD, nickname);
    }

    /** Opens the first friend's chat from the friends screen. */
    private Activity chatWithFirstFriend(Activity friends) throws Exception {
        ListView list = friends.findViewById(R.id.lv_friend);
        await(list, 1);
        shadowOf(list).performItemClick(0);
        return next();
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
        assertFalse(shadowOf(notification(1).contentIntent).isCanceled());
        ListView friendList = friendsOfA2.findViewById(R.id.lv_friend);
        await(friendList, 1);
    }

    @Test
    public void aFriendWithoutNicknameIsListedUnderHash() throws Exception {
        JSONObject me = user("我");
        befriend(me, user(""));
        ListView list = friends(login(me)).findViewById(R.id.lv_friend);
        await(list, 1);
        assertEquals("#", ((Friend) list.getAdapter().getItem(0)).getSortLetters());
    }

    @Test
    public void friendsAreSortedByPinyinWithSideBarAndSearch() throws Exception {
        JSONObject me = user("我");
        for (String name : new String[]{"张三", "Alice", "9号", "李四"}) befriend(me, user(name));
        ListView list = friends(login(me)).findViewById(R.id.lv_friend);
        await(list, 4);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            Friend f = (Friend) list.getAdapter().getItem(i);
            order.append(f.getSortLetters()).append(f.getNickname()).append(' ');
        }
        assertEquals("AAlice L李四 Z张三 #9号 ", order.toString());

        SideBar bar = ((Activity) list.getContext()).findViewById(R.id.bar_friend);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        assertEquals(2, list.getSelectedItemPosition());

        EditText search = ((Activity) list.getContext()).findViewById(R.id.et_friend_search);
        search.setText("zh");
        assertEquals("张三", ((Friend) list.getAdapter().getItem(0)).getNickname());
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void chatShowsMessagesAndUnreadCountsAndMarksRead() throws Exception {
        JSONObject a = TestBackend.user(PASSWORD), b = TestBackend.user(PASSWORD);
        befriend(a, b);
        Activity chat = chatWithFirstFriend(friends(login(a)));
        awaitText(chat.findViewById(R.id.tv_title_chatting_center), b.getString("nickname"));
        ((EditText) chat.findViewById(R.id.et_chatting_content)).setText("你好");
        assertEquals(View.GONE, chat.findViewById(R.id.img_chatting_box_three).getVisibility());
        chat.findViewById(R.id.img_chatting_box_four).performClick();
        TestBackend.await(() -> !store.messages.isEmpty() && "你好".equals(store.messages.get(store.messages.size() - 1).getString("content")));
        XListView messages = chat.findViewById(R.id.xlv_chatting);
        TestBackend.await(() -> messages.getAdapter().getCount() == 3);  // header, the message, footer
        View bubble = messages.getAdapter().getView(1, null, messages);
        assertEquals("你好", ((TextView) bubble.findViewById(R.id.tv_chatting_right)).getText().toString());

        Activity home = login(b);
        home.findViewById(R.id.rb_home_chat).performClick();
        ShadowLooper.idleMainLooper();
        SwipeMenuListView conversations = home.findViewById(R.id.lv_chatList);
        await(conversations, 1);
        View row = conversations.getChildAt(0);
        TextView unread = row.findViewById(R.id.tv_item_chatlist_user_unReadNum);
        assertEquals("1", unread.getText().toString());
        assertEquals("你好", ((TextView) row.findViewById(R.id.tv_item_chatlist_user_content)).getText().toString());
        awaitText(row.findViewById(R.id.tv_item_chatlist_user_name), a.getString("nickname"));

        swipeLeft(conversations, row);
        TextView markRead = (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertEquals(View.VISIBLE, ((View) markRead.getParent()).getVisibility());
        markRead.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, ((TextView) conversations.getChildAt(0).findViewById(R.id.tv_item_chatlist_user_unReadNum)).getVisibility());

        conversations.performItemClick(row, 0, 0);
        Activity chatOfB = next();
        assertEquals(a.getString("uuid"), chatOfB.getIntent().getStringExtra("id"));
        XListView received = chatOfB.findViewById(R.id.xlv_chatting);
        TestBackend.await(() -> received.getAdapter().getCount() == 3);
        View left = received.getAdapter().getView(1, null, received);
        assertEquals(View.VISIBLE, left.findViewById(R.id.rl_chatting_left).getVisibility());
        assertEquals("你好", ((TextView) left.findViewById(R.id.tv_chatting_left)).getText().toString());

        ((EditText) chatOfB.findViewById(R.id.et_chatting_content)).setText("你也好");
        chatOfB.findViewById(R.id.img_chatting_box_four).performClick();
        TestBackend.await(() -> received.getAdapter().getCount() == 4);
        Activity homeOfA = login(a);
        homeOfA.findViewById(R.id.rb_home_chat).performClick();
        ShadowLooper.idleMainLooper();
        SwipeMenuListView ofA = homeOfA.findViewById(R.id.lv_chatList);
        await(ofA, 1);
        assertEquals("你也好", ((TextView) ofA.getChildAt(0).findViewById(R.id.tv_item_chatlist_user_content)).getText().toString());
        assertEquals("1", ((TextView) ofA.getChildAt(0).findViewById(R.id.tv_item_chatlist_user_unReadNum)).getText().toString());
    }

    private static void swipeLeft(ListView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /** a sends b a message; b, signed in again, gets its notification. Returns b's home screen. */
    private Activity notified(JSONObject a, JSONObject b, String text) throws Exception {
        login(a);
        RongIMUtil.getInstance().sendPrivateMessage(TextMessage.obtain(text), b.getString("uuid"), record);
        Activity home = login(b);
        assertEquals(text, chatNotification().extras.getString(Notification.EXTRA_TEXT));
        return home;
    }

    @Test
    public void incomingMessageShowsNotificationThatOpensTheChat() throws Exception {
        JSONObject a = TestBackend.user(PASSWORD), b = TestBackend.user(PASSWORD);
        notified(a, b, "在吗");
        Intent open = shadowOf(chatNotification().contentIntent).getSavedIntent();
        assertEquals(ChattingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(a.getString("uuid"), open.getStringExtra("id"));

        // b opens the chat and leaves it, then the Chats tab: a's next messages are notified again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(start(open));
        Activity home = notified(a, b, "还在吗");
        home.findViewById(R.id.rb_home_chat).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.rb_home_my).performClick();
        ShadowLooper.idleMainLooper();
        notified(a, b, "人呢");
    }


    @Test
    public void blockRefusesMessagesAndTheBlacklistUnblocks() throws Exception {
        JSONObject a = TestBackend.user(PASSWORD), b = TestBackend.user(PASSWORD);
        befriend(a, b);
        Activity chat = chatWithFirstFriend(friends(login(b)));
        chat.findViewById(R.id.img_title_chatting_right).performClick();
        Activity profile = next();
        TextView black = profile.findViewById(R.id.tv_friend_info_black);
        awaitText(black, "Block");
        black.performClick();
        awaitText(black, "Blocked");

        login(a);
        RongIMUtil.getInstance().sendPrivateMessage(TextMessage.obtain("blocked?"), b.getString("uuid"), record);
        TestBackend.await(() -> "对方已将你加入黑名单".equals(lastError));
        api("friend_black", "access_token", token(b), "uuid", user("c").getString("uuid"));
        Activity homeOfB = login(b);
        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, a.getString("uuid"),
                new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer n) {
                        assertEquals(0, (int) n);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        throw new AssertionError(errorCode);
                    }
                });

        homeOfB.findViewById(R.id.rb_home_my).performClick();
        ShadowLooper.idleMainLooper();
        homeOfB.findViewById(R.id.rl_my_setting).performClick();
        next().findViewById(R.id.rl_setting_blacklist).performClick();
        Activity blacklist = next();
        ListView list = blacklist.findViewById(R.id.lv_blacklist);
        await(list, 2);
        // both rows tapped before the first answer comes back
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_item_blacklist_right).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_item_blacklist_right).performClick();
        await(list, 0);
        assertEquals(0, api("friend_blacklist", "access_token", token(b)).getJSONArray("blacklist").size());
    }

    /** From the friends screen: add friend, search by nickname, open the first result's profile. */
    private Activity profileFoundBySearch(Activity friends, String nickname) throws Exception {
        friends.findViewById(R.id.img_friend_addfriend).performClick();
        Activity add = next();
        ((EditText) add.findViewById(R.id.et_addfriend_search)).setText(nickname);
        add.findViewById(R.id.img_addfriend_sure).performClick();
        ListView found = add.findViewById(R.id.lv_addfriend);
        await(found, 1);
        shadowOf(found).performItemClick(0);
        return next();
    }

    @Test
    public void followsAndFansWithTheFollowBox() throws Exception {
        JSONObject a = TestBackend.user(PASSWORD), b = TestBackend.user(PASSWORD);
        Activity profile = profileFoundBySearch(friends(login(a)), b.getString("nickname"));
        TextView focus = profile.findViewById(R.id.tv_friend_info_focus);
        awaitText(focus, "Follow");
        focus.performClick();
        awaitText(focus, "Following");
        assertEquals(1, api("friend_detail", "access_token", token(a), "uuid", b.getString("uuid")).getIntValue("is_focus"));

        ListView fans = fromMe(login(b), R.id.tv_my_fans, "Fans 1").findViewById(R.id.lv_my_focus);
        await(fans, 1);
        CheckBox followBack = fans.getAdapter().getView(0, null, fans).findViewById(R.id.cbox_item_focus_right);
        assertFalse(followBack.isChecked());
        ShadowToast.reset();
        followBack.performClick();
        TestBackend.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, api("friend_detail", "access_token", token(b), "uuid", a.getString("uuid")).getIntValue("is_focus"));

        Activity follows = fromMe(login(a), R.id.tv_my_comment, "Follows 1");
        assertEquals("我的关注", ((TextView) follows.findViewById(R.id.tv_title_center)).getText().toString());
        ListView list = follows.findViewById(R.id.lv_my_focus);
        await(list, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(b.getString("nickname"), ((TextView) row.findViewById(R.id.tv_item_focus_nickname)).getText().toString());
        CheckBox box = row.findViewById(R.id.cbox_item_focus_right);
        assertTrue(box.isChecked());
        box.performClick();
        TestBackend.await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The home screen's Me tab: once the count shows the text, opens the list behind it. */
    private Activity fromMe(Activity home, int count, String text) throws Exception {
        home.findViewById(R.id.rb_home_my).performClick();
        ShadowLooper.idleMainLooper();
        awaitText(home.findViewById(count), text);
        home.findViewById(count).performClick();
        return next();
    }


    /** The phone's contacts, as the contacts provider hands them out: name and number. */
    private static class Contacts extends BaseCursor {
        private final String[][] rows;
        private int row = -1;

        Contacts(String[]... rows) {
            this.rows = rows;
        }

        @Override
        public boolean moveToNext() {
            return ++row < rows.length;
        }

        @Override
        public String getString(int column) {
            return rows[row][column];
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void phoneContactsOnTheAppAreAddedAndOthersInvited() throws Exception {
        JSONObject a = TestBackend.user(PASSWORD), b = TestBackend.user(PASSWORD);
        String stranger = TestBackend.newMobile();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new Contacts(new String[]{"B", b.getString("mobile").replaceAll("(\\d{3})(\\d{4})", "$1 $2 ")},
                        new String[]{"Stranger", stranger}));
        Activity friends = friends(login(a));
        TestBackend.await(() -> App.friends.size() == 2);
        friends.findViewById(R.id.img_friend_addfriend).performClick();
        next().findViewById(R.id.img_addfriend_add).performClick();
        Activity mobile = next();
        ListView list = mobile.findViewById(R.id.lv_mobile_friend);
        assertEquals(1, list.getAdapter().getCount());  // the contacts on the app show before any tab is tapped
        mobile.findViewById(R.id.tv_addfriend_mobile_add).performClick();
        await(list, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(b.getString("nickname"), ((TextView) row.findViewById(R.id.tv_item_mobile_friend_nickname)).getText().toString());
        assertEquals("Add", ((TextView) row.findViewById(R.id.tv_item_mobile_friend_addorinvite)).getText().toString());
        row.findViewById(R.id.tv_item_mobile_friend_addorinvite).performClick();
        TestBackend.await(() -> store.pushes.stream().anyMatch(p -> p.getString("to").equals(b.getString("uuid"))));

        mobile.findViewById(R.id.tv_addfriend_mobile_invite).performClick();
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Stranger", ((TextView) row.findViewById(R.id.tv_item_mobile_friend_nickname)).getText().toString());
        row.findViewById(R.id.tv_item_mobile_friend_addorinvite).performClick();
        TestBackend.await(() -> store.texts.stream().anyMatch(t -> t.startsWith(stranger + ": ")));
    }

    @Test
    public void anchorLivePushOpensHome() throws Exception {
        JSONObject fan = TestBackend.user(PASSWORD), anchor = TestBackend.user(PASSWORD);
        api("friend_action_focus", "access_token", token(fan), "uuid", anchor.getString("uuid"));
        api("live_post", "access_token", token(anchor), "title", "直播");
        login(fan);
        deliverPushes(fan.getString("uuid"));
        assertEquals(anchor.getString("nickname") + "开播啦，快来看~", remoteText(notification(3), R.id.tv_notification_content));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification(3).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void errorPaths() throws Exception {
        JSONObject a = TestBackend.user(PASSWORD), b = TestBackend.user(PASSWORD), c = TestBackend.user(PASSWORD);
        befriend(a, b);
        api("friend_black", "access_token", token(c), "uuid", a.getString("uuid"));
        Activity friends = friends(login(a));

        // the chat screen of an unknown user shows the id; an empty message is not sent
        ChattingActivity.start(app, "nobody");
        Activity chat = next();
        awaitText(chat.findViewById(R.id.tv_title_chatting_center), "nobody");
        chat.findViewById(R.id.img_chatting_box_four).performClick();
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());

        // nobody found
        friends.findViewById(R.id.img_friend_addfriend).performClick();
        Activity add = next();
        ((EditText) add.findViewById(R.id.et_addfriend_search)).setText("no such name");
        add.findViewById(R.id.img_addfriend_sure).performClick();
        TestBackend.await(() -> "\u6ca1\u6709\u68c0\u7d22\u5230\u7528\u6237".equals(ShadowToast.getTextOfLatestToast()));

        // a friend is not asked again; one who blocked you refuses the request
        FriendInfoActivity.start(app, b.getString("uuid"));
        Activity profile = next();
        awaitText(profile.findViewById(R.id.tv_friend_info_add), "好友");
        profile.findViewById(R.id.tv_friend_info_add).performClick();
        assertEquals("已经是好友了", ShadowToast.getTextOfLatestToast());
        Activity blocker = profileFoundBySearch(friends, c.getString("nickname"));
        awaitText(blocker.findViewById(R.id.tv_friend_info_nickname), c.getString("nickname"));
        blocker.findViewById(R.id.tv_friend_info_add).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pp_addfriend_send).performClick();
        TestBackend.await(() -> "对方已将你加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pullingTheChatDownLoadsOlderMessages() throws Exception {
        JSONObject a = TestBackend.user(PASSWORD), b = TestBackend.user(PASSWORD);
        befriend(a, b);
        login(a);
        for (int i = 1; i <= 21; i++) {
            RongIMUtil.getInstance().sendPrivateMessage(TextMessage.obtain("m" + i), b.getString("uuid"), record);
        }
        Activity chat = chatWithFirstFriend(friends(login(b)));
        XListView list = chat.findViewById(R.id.xlv_chatting);
        TestBackend.await(() -> list.getAdapter().getCount() == 22);
        assertEquals("m2", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_chatting_left)).getText().toString());
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 300, 0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(23, list.getAdapter().getCount());
        assertEquals("m1", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_chatting_left)).getText().toString());
    }
}
