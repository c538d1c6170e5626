package bf.cloud.android.mxlbarrage;

import static bf.cloud.android.playutils.PlayerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import barrage.BarrageServer;
import bf.cloud.android.base.BFYConst;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MxlBarrageTest {

	@Test
	public void messageSentByOneClientReachesTheOtherInTheRoom() throws Exception {
		BarrageServer server = new BarrageServer(BFYConst.BARRAGE_SERVER_PORT);
		server.start();
		MxlBarrage sender = new MxlBarrage("00ab12");
		MxlBarrage receiver = new MxlBarrage("00AB12");
		List<String> received = new ArrayList<String>();
		receiver.registBarrageListener((from, msg) -> received.add(from + ":" + msg));
		sender.start();
		receiver.start();
		try {
			long end = System.currentTimeMillis() + 60000;
			while (received.isEmpty() && System.currentTimeMillis() < end) {
				sender.sendMsg("你好 barrage");
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertTrue(receiver.getIsWorking());
			assertTrue(received.get(0), received.get(0).matches("7F000001[0-9A-F]{4}:你好 barrage"));
		} finally {
			sender.stop();
			receiver.stop();
			server.stop();
		}
		assertEquals(false, sender.getIsWorking());
	}

	@Test
	public void anUnreachableAddressServerStopsTheBarrageSoItCanStartAgain() {
		MxlBarrage barrage = new MxlBarrage("00ab12");
		barrage.start();
		await(() -> !barrage.getIsWorking());
		barrage.start();
		assertTrue(barrage.getIsWorking());
		barrage.stop();
	}
}
