package com.zalnotra.cn.activtiy;

import static com.zalnotra.cn.activtiy.AccountJobsTest.awaitToast;
import static com.zalnotra.cn.activtiy.AccountJobsTest.click;
import static com.zalnotra.cn.activtiy.AccountJobsTest.next;
import static com.zalnotra.cn.activtiy.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.components.mediaplayer.VideoViewBase;
import bf.cloud.android.playutils.BasePlayer;
import bf.cloud.android.playutils.DecodeMode;
import bf.cloud.android.playutils.VideoManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.utils.LiveUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.views.PlayVod;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import backend.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The Discover and on-demand video jobs, from the program's start, against the backend replacement. */
public class VodJobsTest extends RobolectricTestBase {
    private final TestScheduler clock = new TestScheduler();

    @After
    public void reset() throws Exception {
        RxJavaHooks.reset();
        java.lang.reflect.Method release = VideoManager.class.getDeclaredMethod("release");
        release.setAccessible(true);
        release.invoke(VideoManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Signs a new user in from the login screen; returns the home screen (its Discover tab). */
    static Activity home() throws Exception {
        JSONObject user = TestBackend.user("secret1");
        Activity login = startLauncher();
        type(login, R.id.et_login_account, user.getString("mobile"));
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.btn_login);
        return next(login);
    }

    static <T extends View> T await(Activity screen, int id, java.util.function.Predicate<T> ready) {
        TestBackend.await(() -> screen.findViewById(id) != null && ready.test(screen.<T>findViewById(id)));
        return screen.findViewById(id);
    }

    static void tapItem(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void browseCategoriesFromHome() throws Exception {
        Activity home = home();
        ListView rows = await(home, R.id.lv_all_discover, l -> l.getAdapter().getCount() == 9);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_all_discover)).getAdapter().getCount());
        View row = rows.getAdapter().getView(3, null, rows);
        assertEquals("动画", ((TextView) row.findViewById(R.id.tv_all_discoer_new)).getText().toString());
        AdapterView<?> rowGrid = (AdapterView<?>) row.findViewById(R.id.gv_all_discover);
        assertEquals(3, rowGrid.getAdapter().getCount());

        click(home, R.id.rb_discover_three);
        AdapterView<?> grid = await(home, R.id.gv_discover_news, g -> g.getAdapter().getCount() > 0);
        assertEquals(1, ((BfVod) grid.getAdapter().getItem(0)).getCategory());

        row.findViewById(R.id.tv_all_discoer_more).performClick();
        TestBackend.await(() -> home.findViewById(R.id.rb_discover_four) != null
                && ((android.widget.RadioButton) home.findViewById(R.id.rb_discover_four)).isChecked());
        grid = await(home, R.id.gv_discover_news, g -> g.getAdapter().getCount() > 0);
        assertEquals(2, ((BfVod) grid.getAdapter().getItem(0)).getCategory());
    }

    /** From home, taps the first video of category 1; returns the player screen it opens, started. */
    ActivityController<PlayAcvtity> openVideo(Activity home) throws Exception {
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(home, R.id.rb_discover_three);
        AdapterView<?> grid = await(home, R.id.gv_discover_news, g -> g.getAdapter().getCount() > 0);
        BfVod vod = (BfVod) grid.getAdapter().getItem(0);
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 0);
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vod.getUrl()), media);
        tapItem(grid, 0);
        TestBackend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PlayAcvtity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** The signed-in user's watch history on the server. */
    static JSONArray history() {
        Object[] reply = new Object[1];
        LiveUtil.getInstance().getVodHistory(new AbsCallback<MmResponse>() {
            @Override
            public void isExist(MmResponse response) {
                reply[0] = response.isFromCache() ? null : response.getError_msg();
            }

            @Override
            public void notExist(MmResponse response) {
                reply[0] = response.isFromCache() ? null : response.getList_result();
            }
        });
        TestBackend.await(() -> reply[0] != null);
        return JSON.parseArray(reply[0].toString());
    }

    static BasePlayer showSurface(Activity play) {
        BasePlayer player = ((PlayVod) play.findViewById(R.id.vod_media_controller_live)).getPlayer();
        TestBackend.await(() -> player.getChildAt(0) instanceof VideoViewBase);
        VideoViewBase view = (VideoViewBase) player.getChildAt(0);
        if (view.getSurfaceTexture() == null) {
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        }
        TestBackend.await(() -> {  // the media player's clock runs with the main looper's
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return player.getState() == BasePlayer.STATE.READY;
        });
        return player;
    }

    @Test
    public void playAPanoramaResumeAndReportTheWatchPosition() throws Exception {
        ActivityController<PlayAcvtity> controller = openVideo(home());
        Activity play = controller.get();
        BasePlayer player = showSurface(play);
        assertEquals(BasePlayer.PLAYER_TYPE.FULL_SIGHT, player.getPlayerType());
        assertEquals(DecodeMode.HARD, player.getDecodeMode());
        TextView description = await(play, R.id.tv_vod_description, t -> t.length() > 0);
        assertEquals("风景全景视频第1集", description.getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(12));
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        TestBackend.await(() -> history().size() == 1);
        assertEquals(12, history().getJSONObject(0).getIntValue("timeLine"), 1);

        controller.pause().stop();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(BasePlayer.STATE.IDLE, player.getState());
        controller.restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));  // the fragment's delayed restart
        showSurface(play);
        assertTrue(player.getCurrentPosition() >= 12000);
    }
}
