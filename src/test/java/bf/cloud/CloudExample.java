package bf.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import barrage.BarrageServer;
import bf.cloud.android.base.BFYConst;
import bf.cloud.android.datasource.BFCaptor;
import bf.cloud.android.datasource.BFCaptorTest;
import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.Video;
import bf.cloud.android.mxlbarrage.MxlBarrage;
import bf.cloud.android.playutils.PlayerTest;
import bf.cloud.android.playutils.VideoManager;

/**
 * The cloud SDK example (mvn -B -ntp test-compile exec:java -Dexec.mainClass=bf.cloud.CloudExample):
 * under Robolectric it plays a P2P stream through VideoManager, starts and stops a live capture
 * through BFCaptor, and sends a barrage message from one client to another.
 */
public class CloudExample {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Run.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(application = Application.class)
	public static class Run {
		private final Context context = RuntimeEnvironment.getApplication();

		@Test
		public void run() throws Exception {
			PlayerTest.network(context, ConnectivityManager.TYPE_WIFI);
			VideoManager manager = VideoManager.getInstance(context);
			List<String> played = new CopyOnWriteArrayList<String>();
			manager.registPlayListener(new VideoManager.PlayListener() {
				public void onPlayEvent(BFStream stream, int event) {
					played.add("event 0x" + Integer.toHexString(event) + ", play URL " + stream.getPlayUrl());
				}

				public void onPlayError(BFStream stream, int error) {
					played.add("error 0x" + Integer.toHexString(error));
				}
			});
			Video[] video = new Video[1];
			manager.createVideo("http://127.0.0.1/vod/film.mp4", null, v -> video[0] = v);
			PlayerTest.await(() -> video[0] != null);
			manager.startPlay(manager.getStream(video[0], null, VideoManager.StreamType.STREAM_FOR_PLAY, 1));
			PlayerTest.await(() -> !played.isEmpty());
			System.out.println("P2P stream '" + video[0].getVideoName() + "': " + played.get(0));

			BFCaptorTest.cameras();
			BFCaptor captor = BFCaptorTest.ready(context);
			captor.registBFCaptorEventListener(event -> System.out.println("Capture event " + event + ", state " + captor.getState()));
			captor.start("channel-1");
			PlayerTest.await(() -> captor.getState() == BFCaptor.CaptorState.STATE_LIVE_STARTED);
			captor.stop();
			PlayerTest.await(() -> captor.getState() == BFCaptor.CaptorState.STATE_IDLE);
			captor.release();

			BarrageServer server = new BarrageServer(BFYConst.BARRAGE_SERVER_PORT);
			server.start();
			MxlBarrage alice = new MxlBarrage("0A1B");
			MxlBarrage bob = new MxlBarrage("0A1B");
			List<String> heard = new ArrayList<String>();
			bob.registBarrageListener((from, msg) -> heard.add(from + " says " + msg));
			alice.start();
			bob.start();
			for (int i = 0; i < 100 && heard.isEmpty(); i++) {
				alice.sendMsg("hello from alice");
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("Barrage received: " + (heard.isEmpty() ? "nothing" : heard.get(0)));
			alice.stop();
			bob.stop();
			server.stop();
		}
	}
}
