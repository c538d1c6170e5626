package bf.cloud.android.playutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.components.mediaplayer.VideoViewBase;
import bf.cloud.android.components.mediaplayer.VideoViewMediaPlayer;
import bf.cloud.android.components.mediaplayer.VideoViewSw;
import bf.cloud.render.VideoRenderer;

import vr.sensor.gyro.tracking.core.OrientationTracker;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Integer> events = new ArrayList<Integer>();
	private final List<Integer> errors = new ArrayList<Integer>();

	/** Connects the device to a network of the given type. */
	public static void network(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds (background threads work meanwhile). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static Object field(Object target, Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private BasePlayer listen(BasePlayer player) {
		player.registPlayEventListener(events::add);
		player.registPlayErrorListener(errors::add);
		return player;
	}

	/** Waits for the player's video view and gives it the display surface, as the window would. */
	private VideoViewBase showSurface(BasePlayer player) {
		await(() -> player.getChildAt(0) instanceof VideoViewBase);
		VideoViewBase view = (VideoViewBase) player.getChildAt(0);
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
		return view;
	}

	private static ShadowMediaPlayer.MediaInfo media(String url, int duration) {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
		return info;
	}

	@After
	public void releaseManager() {
		VideoManager.getInstance(context).release();
	}

	@Test
	public void vodPanoramaPlaysThroughP2pResumesAndLooksAroundByTouch() throws Exception {
		network(context, ConnectivityManager.TYPE_WIFI);
		String url = "http://127.0.0.1/vr/film.mp4";
		media(url, 60000).scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		VodPlayer player = (VodPlayer) listen(new VodPlayer(context));
		player.setPlayerType(BasePlayer.PLAYER_TYPE.FULL_SIGHT);
		player.changedFullSightMode(BFVRConst.RenderMode.FULLVIEW, BFVRConst.ControlMode.TOUCH);
		player.setDecodeMode(DecodeMode.HARD);
		player.setDataSource(url, null);
		player.start(20000);

		VideoViewBase view = showSurface(player);
		await(() -> player.getState() == BasePlayer.STATE.READY);
		assertTrue(view instanceof VideoViewMediaPlayer);
		assertEquals("film.mp4", player.getVideoName());
		assertTrue(events.contains(BasePlayer.EVENT_TYPE_VIDEO_NAME_READY));
		assertTrue(player.getCurrentPosition() >= 20000);

		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 150, 0));
		Object proxy = field(view, VideoViewBase.class, "mMediaPlayerProxy");
		VideoRenderer renderer = (VideoRenderer) field(proxy, proxy.getClass().getSuperclass(), "mVideoRenderer");
		assertEquals(340f, renderer.getYaw(), 0.01f);
		assertEquals(-10f, renderer.getPitch(), 0.01f);
		OrientationTracker tracker = (OrientationTracker) field(proxy, proxy.getClass().getSuperclass(), "mHeadTracker");
		player.changedFullSightMode(BFVRConst.RenderMode.FULLVIEW, BFVRConst.ControlMode.GYROSCOPE);
		assertTrue(tracker.isTracking());
		assertTrue((Boolean) field(renderer, VideoRenderer.class, "gyroscopeEnabled"));   // the view follows the tracker
		player.changedFullSightMode(BFVRConst.RenderMode.FULLVIEW, BFVRConst.ControlMode.TOUCH);
		assertFalse(tracker.isTracking());
		assertFalse((Boolean) field(renderer, VideoRenderer.class, "gyroscopeEnabled"));
		player.release();
		assertEquals(BasePlayer.STATE.IDLE, player.getState());
	}

	@Test
	public void simplePlayerPlaysALocalFileWithMediaPlayer() throws Exception {
		File file = File.createTempFile("download", ".mp4");
		media(file.getPath(), 30000).scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		VodPlayer player = (VodPlayer) listen(new VodPlayer(context));
		player.setIsSimplePlayer(true);
		player.setDecodeMode(DecodeMode.MEDIAPLYAER);
		player.setDataSource(file.getPath(), null);
		player.start();
		showSurface(player);
		await(() -> player.getState() == BasePlayer.STATE.READY);
		assertEquals(30000, player.getDuration());
		assertEquals(new ArrayList<Integer>(), errors);
	}

	@Test
	public void unreadableLocalFileReportsAnErrorAndStops() {
		String path = "/sdcard/unreadable.mp4";
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
		VodPlayer player = (VodPlayer) listen(new VodPlayer(context));
		player.setIsSimplePlayer(true);
		player.setDecodeMode(DecodeMode.MEDIAPLYAER);
		player.setDataSource(path, null);
		player.start();
		showSurface(player);
		assertEquals(java.util.Collections.singletonList(VideoManager.ERROR_MEDIA_PLAYER_ERROR), errors);
		assertEquals(BasePlayer.STATE.IDLE, player.getState());
	}

	@Test
	public void liveHardDecodeErrorThenSoftDecodePlaysByTheClock() {
		network(context, ConnectivityManager.TYPE_WIFI);
		String url = "http://127.0.0.1/live/channel";
		media(url, 0).scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		LivePlayer player = (LivePlayer) listen(new LivePlayer(context));
		player.setDataSource(url, null);
		player.start();
		showSurface(player);
		await(() -> !errors.isEmpty());
		assertEquals(VideoManager.ERROR_EXOPLAYER_DECODE_FAILED, (int) errors.get(0));

		player.stop();
		player.setDecodeMode(DecodeMode.SOFT);
		player.start();
		assertTrue(showSurface(player) instanceof VideoViewSw);
		await(() -> player.getState() == BasePlayer.STATE.READY);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		assertEquals(5000, player.getCurrentPosition(), 20);
	}

	@Test
	public void mobileNetworkBlocksPlayUnlessForced() {
		network(context, ConnectivityManager.TYPE_MOBILE);
		LivePlayer player = (LivePlayer) listen(new LivePlayer(context));
		player.setDataSource("http://127.0.0.1/live/channel", null);
		player.start();
		assertEquals(VideoManager.ERROR_MOBILE_NO_PLAY, (int) errors.get(0));
		player.setForceStartFlag(true);
		player.start();
		assertEquals(BasePlayer.STATE.PREPARING, player.getState());
		assertEquals(1, errors.size());
	}

	@Test
	public void playTaskTypeValueOfReadsBackValue() {
		for (PlayTaskType type : PlayTaskType.values()) {
			assertEquals(type, PlayTaskType.valueOf(type.value()));
		}
	}
}
