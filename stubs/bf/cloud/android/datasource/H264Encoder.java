/*
 * Stand-in for the device's hardware H.264 video encoder that the camera recorder feeds with
 * NV21 preview frames. There is no codec here: a frame is "encoded" by deflating its bytes.
 */
package bf.cloud.android.datasource;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public class H264Encoder {
	public H264Encoder(int width, int height) {
	}

	public byte[] encode(byte[] frame) {
		Deflater deflater = new Deflater(Deflater.BEST_SPEED);
		deflater.setInput(frame);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}
}
