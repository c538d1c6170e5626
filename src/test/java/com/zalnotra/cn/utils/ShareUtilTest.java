package com.zalnotra.cn.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import backend.TestBackend;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.RxBus;
import com.zalnotra.cn.domain.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/** Share and third-party sign-in through the app's ShareUtil. */
public class ShareUtilTest extends RobolectricTestBase {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void shareBoardSharesToThePickedPlatform() {
        ShareUtil.share2(activity, null, "title", "text", "http://127.0.0.1/live", "http://127.0.0.1/cover.png");
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView platforms = board.getListView();
        assertEquals(4, platforms.getCount());
        platforms.performItemClick(platforms.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());

        ShareUtil.share2(activity, SHARE_MEDIA.WEIXIN, null, null, null, null);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWithAPlatformSignsInOnTheBackend() {
        TestBackend.server();
        final List<Response> posted = new ArrayList<>();
        Subscription subscription = RxBus.getInstance().toObserverable(Response.class).subscribe(new Action1<Response>() {
            @Override
            public void call(Response response) {
                posted.add(response);
            }
        });
        ShareUtil.startOauth(activity, ShareUtil.wxType);
        User user = User.getInstance();
        assertEquals("wx", user.getLogintype());
        assertEquals(user.getUnionid(), user.getOpenid());
        TestBackend.await(() -> !posted.isEmpty());
        subscription.unsubscribe();
        assertEquals("WEIXIN_" + user.getOpenid().substring(0, 6), posted.get(0).getNickname());

        ShareUtil.startOauth(activity, ShareUtil.sinaType);
        assertEquals("wb", user.getLogintype());
        assertEquals("SINA_" + user.getOpenid().substring(0, 6), user.getNickname());
    }
}
