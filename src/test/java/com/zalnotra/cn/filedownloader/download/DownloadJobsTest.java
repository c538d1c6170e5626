package com.zalnotra.cn.filedownloader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bf.cloud.android.components.mediaplayer.VideoViewBase;
import bf.cloud.android.playutils.BasePlayer;

import com.sun.net.httpserver.HttpServer;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.activtiy.DownLoadTestActivity;
import com.zalnotra.cn.activtiy.MyCacheActivity;
import com.zalnotra.cn.activtiy.MyCachingActivity;
import com.zalnotra.cn.activtiy.VodJobsTest;
import com.zalnotra.cn.adapter.CachingAdapter;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.filedownloader.download.dbcontrol.DataKeeper;
import com.zalnotra.cn.filedownloader.download.dbcontrol.FileHelper;
import com.zalnotra.cn.views.PlayVod;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class DownloadJobsTest extends RobolectricTestBase {
    private static final byte[] VIDEO = new byte[200000];
    private static final int HALF = VIDEO.length / 2;

    static {
        new Random(1).nextBytes(VIDEO);
    }

    private HttpServer server;
    /** Range header of each request, "null" for none. */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /** A first request for /held/... sends half the file, then waits for this. */
    private final CountDownLatch gate = new CountDownLatch(1);
    private App app;
    private DownLoadManager manager;

    @Before
    public void startServerAndService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/missing")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, VIDEO.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (path.startsWith("/held") && from == 0) {
                    out.write(VIDEO, 0, HALF);
                    out.flush();
                    gate.await(60, TimeUnit.SECONDS);
                    from = HALF;
                }
                out.write(VIDEO, from, VIDEO.length - from);
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        app = (App) RuntimeEnvironment.getApplication();
        // The app starts the download service at start; the system then creates it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownLoadService.class, started).create();
        manager = App.getDownLoadManager();
        assertSame(manager, DownLoadService.getManager());
    }

    @After
    public void stopServer() {
        gate.countDown();
        manager.pauseAllTasks();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private void addHeldTasks(String... ids) throws InterruptedException {
        for (String id : ids) {
            assertEquals(1, manager.addTask(id, url("/held/" + id + ".mp4"), id + ".mp4"));
        }
        waitFor(() -> {
            for (String id : ids) {
                if (manager.getTaskInfo(id).getDownFileSize() < HALF) return false;
            }
            return true;
        });
    }

    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String rowText(ListView list, int row) {
        layout(list);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_caching_start_or_stop)).getText().toString();
    }

    @Test
    public void cachingScreenStopsAllThenResumesOneByRange() throws Exception {
        addHeldTasks("a", "b");
        Activity cache = start(new Intent(app, MyCacheActivity.class));
        assertEquals("2", ((TextView) cache.findViewById(R.id.tv_my_cache_caching_nums)).getText().toString());
        cache.findViewById(R.id.rl_my_cache_caching).performClick();
        Activity screen = start(shadowOf(cache).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.lv_my_cache_caching);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Start", rowText(list, 0));
        assertEquals(50, ((ProgressBar) list.getChildAt(0).findViewById(R.id.pb_caching)).getProgress());  // opened mid-download

        screen.findViewById(R.id.cbox_my_caching_start_or_stop).performClick();
        waitFor(() -> !manager.isTaskRunning("a") && !manager.isTaskRunning("b"));
        assertEquals("Stop", rowText(list, 0));
        assertEquals("Stop", rowText(list, 1));

        screen.findViewById(R.id.img_title_fragment_right).performClick();  // select mode: b checked
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Starting row 0 restyles row 0, not the row bound last.
        list.getChildAt(0).findViewById(R.id.tv_caching_start_or_stop).performClick();
        assertEquals("Start", ((TextView) list.getChildAt(0).findViewById(R.id.tv_caching_start_or_stop)).getText().toString());
        assertEquals("Stop", ((TextView) list.getChildAt(1).findViewById(R.id.tv_caching_start_or_stop)).getText().toString());

        File file = new File(FileHelper.getFileDefaultPath(), "(a)a.mp4");
        waitFor(file::exists);
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));
        assertTrue(ranges.contains("bytes=" + HALF + "-"));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("b", manager.getTaskIds().get(0));
        assertEquals(Boolean.TRUE, CachingAdapter.checkedStates.get(0));  // b's check moved up with it
    }

    @Test
    public void cachingScreenSelectsAllAndDeletes() throws Exception {
        addHeldTasks("a", "b");
        Activity screen = start(new Intent(app, MyCachingActivity.class));
        ListView list = screen.findViewById(R.id.lv_my_cache_caching);
        screen.findViewById(R.id.img_title_fragment_right).performClick();
        rowText(list, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Boolean.TRUE, CachingAdapter.checkedStates.get(1));
        screen.findViewById(R.id.tv_caching_all).performClick();
        assertEquals(Boolean.TRUE, CachingAdapter.checkedStates.get(0));

        screen.findViewById(R.id.tv_caching_delete).performClick();
        assertTrue(manager.getTaskIds().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(new File(FileHelper.getFileDefaultPath(), "(a)a.mp4.tmp").exists());
        assertTrue(new DataKeeper(app).getAllDownLoadInfo().isEmpty());
    }

    @Test
    public void failedDownloadStopsAndStaysInTheStoreForRetry() throws Exception {
        assertEquals(1, manager.addTask("m", url("/missing.mp4"), "m.mp4"));
        assertEquals(0, manager.addTask("m", url("/missing.mp4"), "m.mp4"));
        waitFor(() -> !manager.isTaskRunning("m"));
        // a new manager (the next start of the app) finds the task again
        assertEquals("m", new DownLoadManager(app).getTaskIds().get(0));

        Files.write(new File(FileHelper.getFileDefaultPath(), "(x)x.mp4").toPath(), VIDEO);
        assertEquals(-1, manager.addTask("x", url("/x.mp4"), "x.mp4"));
    }

    @Test
    public void downLoadTestScreenDownloadsItsFileOnceOnWifi() throws Exception {
        TestBackend.server();  // serves the file of the download_test_url setting
        Activity screen = start(new Intent(app, DownLoadTestActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        ListView list = screen.findViewById(R.id.lv_my_cache_caching);

        View back = screen.findViewById(R.id.img_title_fragment_left);
        back.performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(manager.isTaskRunning("test1"));

        VodJobsTest.network(true);
        View startOrStop = screen.findViewById(R.id.cbox_my_caching_start_or_stop);
        startOrStop.performClick();  // stop all
        startOrStop.performClick();  // start all
        waitFor(() -> new File(FileHelper.getFileDefaultPath(), "(test1)测试下载的视频.mp4").exists());
        back.performClick();
        assertEquals("文件或者任务已经存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheScreenListsPlaysAndDeletesAFinishedDownloadAfterARestart() throws Exception {
        assertEquals(1, manager.addTask("v", url("/v.mp4"), "v.mp4"));
        File file = new File(FileHelper.getFileDefaultPath(), "(v)v.mp4");
        waitFor(() -> manager.getTaskIds().isEmpty());
        restart();
        Activity screen = start(new Intent(app, MyCacheActivity.class));
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_my_cache_cached_nums)).getText().toString());
        ListView list = screen.findViewById(R.id.lv_my_cache_cached);
        layout(list);
        list.getChildAt(0).findViewById(R.id.img_my_cache_cached_play).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        BfVod vod = (BfVod) play.getSerializableExtra("bfVod");
        assertEquals(1, vod.getDownLoad().intValue());
        assertEquals(file.getPath(), vod.getUrl());
        // the device's media player knows the file; the simple player plays it
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(30000, 0);
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), media);
        BasePlayer player = ((PlayVod) start(play).findViewById(R.id.vod_media_controller_live)).getPlayer();
        waitFor(() -> {
            if (player.getChildAt(0) instanceof VideoViewBase && ((VideoViewBase) player.getChildAt(0)).getSurfaceTexture() == null) {
                VideoViewBase view = (VideoViewBase) player.getChildAt(0);
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
            }
            return player.getState() == BasePlayer.STATE.READY;
        });
        assertEquals(30000, player.getDuration());

        screen.findViewById(R.id.img_title_fragment_right).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        screen.findViewById(R.id.tv_cached_delete).performClick();
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_my_cache_cached_nums)).getText().toString());
        screen.findViewById(R.id.tv_title_right).performClick();  // leaves select mode on the empty list
    }
}
