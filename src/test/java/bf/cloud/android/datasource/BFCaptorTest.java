package bf.cloud.android.datasource;

import static bf.cloud.android.playutils.PlayerTest.await;
import static bf.cloud.android.playutils.PlayerTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import bf.cloud.android.datasource.BFCaptor.CaptorState;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BFCaptorTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<CaptorState> states = new CopyOnWriteArrayList<CaptorState>();
	private final List<Integer> errors = new CopyOnWriteArrayList<Integer>();
	private BFCaptor captor;

	/** The device has a back and a front camera. */
	public static void cameras() {
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	/** Gets the captor once its upload thread is ready and has initialised the uploader. */
	public static BFCaptor ready(Context context) throws InterruptedException {
		BFCaptor captor = BFCaptor.getInstance(context);
		await(() -> {
			try {
				return (Boolean) field(null, BFCaptor.class, "mIsUploadCenterInited");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		return captor;
	}

	private BFCaptor captor() throws InterruptedException {
		captor = ready(context);
		captor.registBFCaptorEventListener(event -> {
			if (event == BFCaptor.EVENT_STATE_CHANGED) {
				states.add(captor.getState());
			}
		});
		captor.registBFCaptorErrorListener(errors::add);
		return captor;
	}

	@Before
	public void setUp() {
		cameras();
	}

	@After
	public void release() {
		captor.release();
	}

	@Test
	public void captureStartsLiveAndStopsWithStateEvents() throws Exception {
		captor().start("channel-1");
		await(() -> captor.getState() == CaptorState.STATE_LIVE_STARTED);
		assertEquals(CaptorState.STATE_LIVE_STARTING, states.get(0));
		assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
		captor.setCameraType(CameraRecorder.CameraType.FRONT);
		assertEquals(CameraRecorder.CameraType.FRONT, captor.getCameraType());
		assertEquals(CaptorState.STATE_LIVE_STARTED, captor.getState());
		captor.stop();
		await(() -> captor.getState() == CaptorState.STATE_IDLE);
		assertEquals(CaptorState.STATE_IDLE, states.get(states.size() - 1));
		assertTrue(errors.isEmpty());
	}

	@Test
	public void uploadErrorReturnsToIdleAndReportsIt() throws Exception {
		captor().start("");
		await(() -> !errors.isEmpty());
		assertEquals(-1, (int) errors.get(0));
		assertEquals(CaptorState.STATE_IDLE, captor.getState());
	}

	@Test
	public void releasedCaptorIsReplacedByAWorkingOne() throws Exception {
		BFCaptor first = captor();
		first.release();
		captor = BFCaptor.getInstance(context);
		assertNotSame(first, captor);
		// started at once, without waiting for its upload thread
		captor.start("channel-2");
		await(() -> captor.getState() == CaptorState.STATE_LIVE_STARTED);
	}

	@Test
	public void framesQueuedBehindABusyUploadAreAllSent() throws Exception {
		captor().start("channel-3");
		await(() -> captor.getState() == CaptorState.STATE_LIVE_STARTED);
		List<Long> sent = new CopyOnWriteArrayList<Long>();
		captor.registBFCaptorEventListener(event -> {
			if (event == BFCaptor.EVENT_STATE_TIME_CHANGED) {
				sent.add(captor.getTimeStamp());
			}
		});
		CountDownLatch busy = new CountDownLatch(1);
		Object uploadThread = field(null, BFCaptor.class, "mCaptorHandlerThread");
		((Handler) field(uploadThread, uploadThread.getClass(), "handler")).post(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		CameraRecorder.VideoDataCallback encoder = (CameraRecorder.VideoDataCallback) field(captor, BFCaptor.class, "mVideoDataCallback");
		for (long ms = 1000; ms <= 3000; ms += 1000) {
			encoder.onVideoData(new byte[] {1}, ms);
		}
		busy.countDown();
		await(() -> captor.getTimeStamp() == 3);
		assertEquals(Arrays.asList(1L, 2L, 3L), sent);
	}

	@Test
	public void previewKeepsTheCameraAspectInAWideView() throws Exception {
		CameraPreview preview = captor().getPreview();
		preview.setLayoutParams(new ViewGroup.LayoutParams(1000, 1000));
		preview.layout(0, 0, 1000, 1000);
		captor.onPreviewPrepared();
		assertEquals(1000, preview.getLayoutParams().width);
		assertEquals(1000 * captor.getCurrentPreviewWidth() / captor.getCurrentPreviewHeight(), preview.getLayoutParams().height);
	}
}
