package com.zalnotra.cn.activtiy;

import static com.zalnotra.cn.activtiy.AccountJobsTest.awaitToast;
import static com.zalnotra.cn.activtiy.AccountJobsTest.click;
import static com.zalnotra.cn.activtiy.AccountJobsTest.next;
import static com.zalnotra.cn.activtiy.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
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
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.adapter.VodHistoryAdapter;
import com.zalnotra.cn.bfPaly.BFYNetworkReceiver;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.BfVodComment;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.utils.LiveUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.BfVodUtil;
import com.zalnotra.cn.views.PlayVod;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import backend.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The Discover and on-demand video jobs, from the program's start, against the backend replacement. */
public class VodJobsTest extends RobolectricTestBase {
    private final TestScheduler clock = new TestScheduler();

    @After
    public void reset() throws Exception {
        VideoManager manager = VideoManager.getInstance(RuntimeEnvironment.getApplication());
        awaitCalls();  // pending answers and the P2P engine's init reach the manager before it is released
        RxJavaHooks.reset();
        java.lang.reflect.Method release = VideoManager.class.getDeclaredMethod("release");
        release.setAccessible(true);
        release.invoke(manager);
        BFYNetworkReceiver.getInstance(RuntimeEnvironment.getApplication()).release();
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
        await(home, R.id.vp_all_discover, (ViewPager p) -> p.getAdapter().getCount() == 2);  // the sliders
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

    /** Connects the device to wifi or to no network, and tells the apps, as Android does. */
    public static void network(boolean wifi) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, wifi, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(wifi ? info : null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** From home, taps the first video of category 1; returns the player screen it opens, started. */
    ActivityController<PlayAcvtity> openVideo(Activity home) throws Exception {
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        network(true);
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

    /** The list one of the app's Java API calls answers with (e.g. the user's history or favourites). */
    static JSONArray list(Consumer<AbsCallback<MmResponse>> call) {
        Object[] reply = new Object[1];
        call.accept(new AbsCallback<MmResponse>() {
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

    static JSONArray history() {
        return list(LiveUtil.getInstance()::getVodHistory);
    }

    static Intent nextFromApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static BfVod vodOf(Intent intent) {
        return (BfVod) intent.getSerializableExtra("bfVod");
    }

    /** Gives each video view the player makes its display, as the window would, until the player plays. */
    static BasePlayer showSurface(Activity play) {
        BasePlayer player = ((PlayVod) play.findViewById(R.id.vod_media_controller_live)).getPlayer();
        TestBackend.await(() -> {
            if (player.getChildAt(0) instanceof VideoViewBase && ((VideoViewBase) player.getChildAt(0)).getSurfaceTexture() == null) {
                VideoViewBase view = (VideoViewBase) player.getChildAt(0);
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));  // the media player's clock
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BasePlayer.STATE.IDLE, player.getState());
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));  // the fragment's delayed restart
        showSurface(play);
        assertTrue(player.getCurrentPosition() >= 12000);
    }

    @Test
    public void commentOnAVideoAndOpenARelatedOne() throws Exception {
        Activity play = openVideo(home()).get();
        ListView comments = await(play, R.id.lv_vod_comment, l -> l.getAdapter() != null);
        await(play, R.id.tv_vod_comment_nums, (TextView n) -> n.length() > 0);  // the comments have loaded
        type(play, R.id.et_comment, "真好看");
        click(play, R.id.img_comment_send);
        awaitToast("评论成功");
        assertEquals("真好看", ((BfVodComment) comments.getAdapter().getItem(1)).getComment());
        assertEquals("Comments (1)", ((TextView) play.findViewById(R.id.tv_vod_comment_nums)).getText().toString());

        Activity again = start(play.getIntent());
        ListView list = await(again, R.id.lv_vod_comment, l -> l.getAdapter().getCount() == 2);
        assertEquals("真好看", ((BfVodComment) list.getAdapter().getItem(1)).getComment());

        TextView related = await(again, R.id.tv_vod_about_one, t -> t.length() > 0);
        assertNotEquals(related.getText(), ((TextView) again.findViewById(R.id.tv_vod_about_two)).getText());
        click(again, R.id.img_vod_about_one);
        assertEquals(related.getText().toString(), vodOf(nextFromApp()).getShowname());
        assertTrue(again.isFinishing());
    }

    @Test
    public void favouriteAVideoAndDeleteTheFavouriteDownloadTwoAndPlayOneFromTheCacheScreen() throws Exception {
        Activity home = home();
        Activity play = openVideo(home).get();
        String fileid = vodOf(play.getIntent()).getFileid();
        click(play, R.id.tv_vod_collect);
        awaitToast("收藏成功");
        click(play, R.id.tv_vod_download);
        awaitToast("已加入缓存");
        assertTrue(App.getDownLoadManager().getTaskIds().contains(fileid));

        CollectActivity.start(RuntimeEnvironment.getApplication());
        Activity collect = start(nextFromApp());
        AdapterView<?> grid = await(collect, R.id.gv_collect, g -> g.getAdapter().getCount() == 1);
        tapItem(grid, 0);
        assertEquals(fileid, vodOf(nextFromApp()).getFileid());
        click(collect, R.id.img_title_fragment_right);
        tapItem(grid, 0);
        click(collect, R.id.tv_collect_delete);
        assertEquals(0, grid.getAdapter().getCount());
        TestBackend.await(() -> list(BfVodUtil::getCollection).isEmpty());

        tapItem(home.findViewById(R.id.gv_discover_news), 1);
        Activity second = start(shadowOf(home).getNextStartedActivity());
        ShadowToast.reset();
        click(second, R.id.tv_vod_download);
        awaitToast("已加入缓存");
        TestBackend.await(() -> App.getDownLoadManager().getTaskIds().isEmpty());  // both downloaded to the end
        Activity cache = start(new Intent(RuntimeEnvironment.getApplication(), MyCacheActivity.class));
        assertEquals("2", ((TextView) cache.findViewById(R.id.tv_my_cache_cached_nums)).getText().toString());
        ListView cached = cache.findViewById(R.id.lv_my_cache_cached);
        cached.getAdapter().getView(1, null, cached).findViewById(R.id.img_my_cache_cached_play).performClick();
        BfVod local = vodOf(nextFromApp());
        assertEquals(1, local.getDownLoad().intValue());
        assertEquals(vodOf(second.getIntent()).getFileid(), local.getFileid());
        assertTrue(new File(local.getUrl()).isFile());
    }

    @Test
    public void watchHistoryPlaysEditsAndDeletes() throws Exception {
        Activity play = openVideo(home()).get();
        showSurface(play);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        TestBackend.await(() -> history().size() == 1);

        HistoryActivity.start(RuntimeEnvironment.getApplication());
        Activity screen = start(nextFromApp());
        AdapterView<?> grid = await(screen, R.id.gv_vod_history, g -> g.getAdapter() != null);
        tapItem(grid, 0);
        assertEquals(vodOf(play.getIntent()).getFileid(), vodOf(nextFromApp()).getFileid());
        click(screen, R.id.img_title_fragment_right);
        tapItem(grid, 0);
        assertTrue(((VodHistoryAdapter) grid.getAdapter()).getCheckedStates().get(0));
        click(screen, R.id.tv_title_right);
        tapItem(grid, 0);  // plays again once edit mode is left
        assertEquals(vodOf(play.getIntent()).getFileid(), vodOf(nextFromApp()).getFileid());

        click(screen, R.id.img_title_fragment_right);
        tapItem(grid, 0);
        click(screen, R.id.tv_vod_history_delete);
        TestBackend.await(() -> history().isEmpty());
    }

    @Test
    public void hardDecodeFailurePlaysSoftAndALostNetworkStopsUntilItIsBack() throws Exception {
        Activity play = openVideo(home()).get();
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
        failing.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vodOf(play.getIntent()).getUrl()), failing);
        BasePlayer player = showSurface(play);
        assertEquals(DecodeMode.SOFT, player.getDecodeMode());

        network(false);
        shadowOf(Looper.getMainLooper()).idle();
        View error = play.findViewById(R.id.error_play_button);
        assertTrue(error.isShown());
        assertEquals("网络未连接，请检查网络设置",
                ((TextView) play.findViewById(R.id.error_message_textview)).getText().toString());
        assertEquals(BasePlayer.STATE.IDLE, player.getState());
        network(true);
        showSurface(play);
        assertTrue(!error.isShown());
    }
}
