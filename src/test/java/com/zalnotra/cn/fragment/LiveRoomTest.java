package com.zalnotra.cn.fragment;

import static com.zalnotra.cn.activtiy.GoLiveTest.api;
import static com.zalnotra.cn.activtiy.GoLiveTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.TestBackend;

import bf.cloud.android.components.mediaplayer.VideoViewBase;
import bf.cloud.android.components.mediaplayer.VideoViewMediaPlayer;
import bf.cloud.android.components.mediaplayer.VideoViewSw;
import bf.cloud.android.playutils.BasePlayer;
import bf.cloud.android.playutils.PlayerTest;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.activtiy.PlayAcvtity;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.RongIMUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.views.PlayerLive;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Watching a live from the home screen's Live tab: the stream, the anchor card, the viewers, the room's actions and its chat. */
public class LiveRoomTest extends RobolectricTestBase {
    private JSONObject anchor;
    private JSONObject live;
    private JSONObject other;
    private JSONObject me;
    private ShadowMediaPlayer.MediaInfo media;
    private Activity room;

    @Before
    public void liveWithAViewer() throws Exception {
        anchor = login(TestBackend.user("secret"));
        live = api("live_post", "access_token", anchor.getString("access_token"));
        other = login(TestBackend.user("secret"));
        connect(other);
        RongIMUtil.getInstance().joinChatRoom(live.getString("live_id"));
        me = login(TestBackend.user("secret"));
        connect(me);
        PlayerTest.network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        media = new ShadowMediaPlayer.MediaInfo(3600000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live.getString("live_url")), media);
    }

    private static void connect(JSONObject login) {
        RongIMClient.connect(login.getString("IM_token"), new RongIMClient.ConnectCallback() {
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
    }

    /** Opens the live from its row (the anchor's name) on the home screen's Live tab, and gives its video view a display. */
    private PlayerLive openRoom() throws Exception {
        Activity home = startLauncher();
        home.findViewById(R.id.rb_home_live).performClick();
        TestBackend.await(() -> home.findViewById(R.id.lv_live) != null);
        ListView lives = (ListView) home.findViewById(R.id.lv_live);
        int[] row = {-1};
        TestBackend.await(() -> {
            for (int i = 0; i < lives.getCount(); i++) {
                if (anchor.getString("nickname").equals(text(lives.getAdapter().getView(i, null, lives), R.id.tv_liveuser_name))) row[0] = i;
            }
            return row[0] >= 0;
        });
        lives.performItemClick(null, row[0], row[0]);
        room = start(shadowOf(home).getNextStartedActivity());
        assertTrue(room instanceof PlayAcvtity);
        PlayerLive view = (PlayerLive) room.findViewById(R.id.live_media_controller);
        showSurface(view.getPlayer());
        return view;
    }

    private static VideoViewBase showSurface(BasePlayer player) {
        TestBackend.await(() -> player.getChildAt(0) instanceof VideoViewBase);
        VideoViewBase video = (VideoViewBase) player.getChildAt(0);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        return video;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void awaitServer(Callable<Boolean> done) {
        TestBackend.await(() -> {
            try {
                return done.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void livePlaysWithItsAnchorAndViewers() throws Exception {
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        PlayerLive view = openRoom();
        PlayerTest.await(() -> view.getPlayer().getState() == BasePlayer.STATE.READY);
        assertTrue(view.getPlayer().getChildAt(0) instanceof VideoViewMediaPlayer);
        TestBackend.await(() -> anchor.getString("nickname").equals(text(view, R.id.tv_living_anchors_nickname)));

        view.findViewById(R.id.img_living_views).performClick();
        ListView viewers = (ListView) popup().findViewById(R.id.lv_living_online);
        TestBackend.await(() -> viewers.getCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(text(viewers.getAdapter().getView(i, null, viewers), R.id.tv_living_online_nickname));
        }
        assertEquals(List.of(other.getString("nickname"), me.getString("nickname")), names);

        view.findViewById(R.id.img_living_back).performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void followLikeShareAndReportReachTheServer() throws Exception {
        PlayerLive view = openRoom();
        String token = me.getString("access_token"), liveId = live.getString("live_id");
        TestBackend.await(() -> anchor.getString("nickname").equals(text(view, R.id.tv_living_anchors_nickname)));

        view.findViewById(R.id.img_living_focus).performClick();
        awaitServer(() -> api("friend_detail", "access_token", token, "uuid", anchor.getString("uuid")).getIntValue("is_focus") == 1);

        view.findViewById(R.id.img_living_favor).performClick();
        TestBackend.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(liveId, api("lives_collect", "access_token", token).getJSONArray("live_items").getJSONObject(0).getString("live_id"));

        view.findViewById(R.id.img_living_share).performClick();
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.img_living_anchors_avatar).performClick();
        View card = popup();
        TestBackend.await(() -> anchor.getString("nickname").equals(text(card, R.id.tv_anchor_info_nickname)));
        card.findViewById(R.id.tv_anchor_info_report).performClick();
        TestBackend.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestBackend.store().reports.stream().anyMatch(r -> liveId.equals(r.getString("live_id"))));

        view.findViewById(R.id.img_living_back).performClick();
        openRoom().findViewById(R.id.img_living_favor).performClick();  // liked already: the server's refusal, not the cached success
        TestBackend.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chatMessagesReachTheOtherViewerBothWays() throws Exception {
        openRoom();
        ListView chat = (ListView) room.findViewById(R.id.lv_live_chatroom);
        String liveId = live.getString("live_id");

        signIn(other.getString("uuid"), other.getString("access_token"));
        connect(other);
        TextMessage hi = TextMessage.obtain("hi");
        hi.setUserInfo(new UserInfo(other.getString("uuid"), other.getString("nickname"), null));
        RongIMUtil.getInstance().sendChatRoomMessage(hi, liveId, new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {
            }

            @Override
            public void notExist(Response response) {
            }
        });
        signIn(me.getString("uuid"), me.getString("access_token")).setNickname(me.getString("nickname"));
        connect(me);
        TestBackend.await(() -> chat.getCount() > 0);
        View newest = chat.getAdapter().getView(0, null, chat);
        assertEquals(other.getString("nickname") + "：hi", text(newest, R.id.tv_living_chatroom_nickname)
                + text(newest, R.id.tv_living_chatroom_colon) + text(newest, R.id.tv_living_chatroom_content));

        ((TextView) room.findViewById(R.id.et_live_chat)).setText("hello");
        room.findViewById(R.id.btn_live_chat_send).performClick();
        TestBackend.await(() -> text(chat.getAdapter().getView(0, null, chat), R.id.tv_living_chatroom_content).equals("hello"));
        assertEquals(List.of("hi", "hello"), api("live_chats", "access_token", me.getString("access_token"), "live_id", liveId)
                .getJSONArray("chat_items").stream().map(c -> ((JSONObject) c).getString("content")).collect(Collectors.toList()));
        List<Message> toOther = new ArrayList<>();
        RongIMClient.setOnReceiveMessageListener((message, left) -> toOther.add(message));
        connect(other);
        Message last = toOther.get(toOther.size() - 1);
        assertEquals("hello", ((TextMessage) last.getContent()).getContent());
        assertEquals(me.getString("nickname"), last.getContent().getUserInfo().getName());
    }

    @Test
    public void hardDecodeFailureSwitchesToSoftDecode() throws Exception {
        media.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        PlayerLive view = openRoom();
        PlayerTest.await(() -> view.getPlayer().getChildAt(0) instanceof VideoViewSw);
        showSurface(view.getPlayer());
        PlayerTest.await(() -> view.getPlayer().getState() == BasePlayer.STATE.READY);
    }

    @Test
    public void chatRefusedByTheServerIsNotListed() throws Exception {
        openRoom();
        signIn(me.getString("uuid"), "stale");
        ((TextView) room.findViewById(R.id.et_live_chat)).setText("hello");
        room.findViewById(R.id.btn_live_chat_send).performClick();
        TestBackend.await(() -> "登录信息无效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) room.findViewById(R.id.lv_live_chatroom)).getCount());
    }
}
