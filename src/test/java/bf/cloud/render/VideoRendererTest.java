package bf.cloud.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.SurfaceTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoRendererTest {

	@Test
	public void controlsWrapYawClampPitchAndBoundZoom() {
		VideoRenderer renderer = new VideoRenderer(RuntimeEnvironment.getApplication(), new SurfaceTexture(0), 1280,
				720, "BfCloudPlayer", "http://127.0.0.1/vr.mp4");
		renderer.setRotation(-30, 120);
		assertEquals(330f, renderer.getYaw(), 0f);
		assertEquals(90f, renderer.getPitch(), 0f);
		renderer.setRotation(725, -100);
		assertEquals(5f, renderer.getYaw(), 0f);
		assertEquals(-90f, renderer.getPitch(), 0f);
		renderer.setOrientation(-30, 100, 5);
		float[] orientation = new float[3];
		renderer.getOrientation(orientation);
		assertArrayEquals(new float[] { -30, 100, 5 }, orientation, 0f);

		renderer.scaleZoom(2);
		assertEquals(4f, renderer.getZoom(), 0f);
		renderer.scaleZoom(0.1f);
		assertEquals(1f, renderer.getZoom(), 0f);
		renderer.dispose();
	}
}
