/*
 * Drives an Android camera whose preview frames land as NV21 in one reused buffer on an offscreen
 * SurfaceTexture; while recording, each frame goes through the H264Encoder and its output reaches
 * the registered VideoDataCallback with a millisecond timestamp. The expected order is construct,
 * init() to choose a camera and read its parameters, prepareEncoder(), setVideoDataCallback(),
 * then startPreview(). The camera, parameters, previewing flag and the caller's CameraSettings
 * object are shared by every method. stopPreview() releases the camera, so the next startPreview()
 * reopens it with the current cameraId.
 */
package bf.cloud.android.datasource;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CameraRecorder {
	String TAG = CameraRecorder.class.getSimpleName();
	private int bufferSize;
	private Camera camera = null;
	SurfaceTexture surfaceTexture = null;
	byte[] previewBuffer = null;
	VideoDataCallback frameListener = null;
	private H264Encoder encoder = null;
	boolean previewing = false;

	/**
	 * -1 means no camera chosen yet; findCameraByFacing only overwrites it on a match, so an
	 * earlier id stays when no camera has the requested facing.
	 */
	private int cameraId = -1;

	/**
	 * frameTime is microseconds since startTime, and startTime is microseconds taken from the
	 * first frame; -1 means not yet set.
	 */
	long frameTime = 0;
	long startTime = -1;
	private CameraType cameraType = CameraType.BACK;

	/**
	 * These are in the Camera API's frames-per-second times 1000 units, so 14000..24000 means 14
	 * to 24 fps.
	 */
	private int minFps = 14000;
	private int maxFps = 24000;

	private int displayOrientation = 90;

	/**
	 * This is the caller's own CameraSettings object, so sizes written here by startPreview or
	 * setPreviewSize are visible to the caller.
	 */
	private CameraSettings previewSize = null;

	public static final class CameraSettings {
		int width, height;
	}

	private Parameters parameters = null;
	private Context context = null;
	private boolean torchOn = false;// default
									// is off

	/** 编码后的视频数据回调 */
	public interface VideoDataCallback {
		void onVideoData(byte[] encodeData, long timeStamp);
	}

	public enum CameraType {
		BACK(0), FRONT(1);

		int value = 0;

		private CameraType(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}

		@Override
		public String toString() {
			return super.toString();
		}
	}

	public CameraRecorder(Context context, CameraSettings cameraSettings) {
		this.context = context;
		previewSize = cameraSettings;
		// The preview needs a target texture even though nothing is drawn; setPreviewTexture can
		// replace it before startPreview.
		surfaceTexture = new SurfaceTexture(10);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void findCameraByFacing(int type) {
		if (type == Camera.CameraInfo.CAMERA_FACING_BACK
				|| type == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
					Camera.CameraInfo info = new Camera.CameraInfo();
					Camera.getCameraInfo(i, info);
					Log.d(TAG, "type:" + type + "/info.facing = " + info.facing);
					if (info.facing == type) {
						cameraId = i;
						return;
					}
				}
			}
		}

	}

	/** 选定当前类型的摄像头并读取它的参数 */
	public final void init() {
		switchCamera(cameraType);
		// The camera is opened only long enough to read its parameters, so getPreviewSizeList and
		// setPreviewSize work before startPreview, which opens it again.
		Camera probe = Camera.open(cameraId);
		parameters = probe.getParameters();
		probe.release();
	}

	/** 创建编码器：此后预览帧编码后交给回调 */
	public final void prepareEncoder() {
		encoder = new H264Encoder(previewSize.width, previewSize.height);
	}

	public final boolean isRecording() {
		// Frames reach the callback only after prepareEncoder and while previewing.
		return encoder != null && previewing;
	}

	public final CameraType switchCamera(CameraType cameraType) {
		// Returns the facing of the camera actually chosen, which can differ from the stored
		// cameraType: asking for FRONT on a device with a single back camera falls back to id 0
		// and returns BACK. An open camera is not reopened; the choice applies after stopPreview
		// and startPreview.
		this.cameraType = cameraType;
		if (this.cameraType == CameraType.FRONT) {
			findCameraByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
		} else {
			findCameraByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
		}

		if (cameraId < 0) {// can not find a camera according to facing
			cameraId = Camera.getNumberOfCameras() - 1;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			return CameraType.BACK;
		} else {
			return CameraType.FRONT;
		}
	}

	@SuppressWarnings("deprecation")
	public final void startPreview() {
		if (previewing)
			return;

		// Opens the camera lazily; after stopPreview this reopens with the current cameraId.
		if (camera == null) {
			camera = Camera.open(cameraId);
			parameters = camera.getParameters();
		}
		try {
			camera.setPreviewTexture(surfaceTexture);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (cameraType == CameraType.BACK) {
				parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
			}
			camera.setParameters(parameters);
		} catch (Exception e) {
		}

		// Re-reads parameters so later changes build on what the camera accepted, since the
		// focus-mode change above may have been refused silently.
		parameters = camera.getParameters();

		try {
			camera.autoFocus(new AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (success) {
						camera.cancelAutoFocus();
					}
				}
			});
		} catch (Exception e) {

		}
		camera.setDisplayOrientation(displayOrientation);

		// Only an exact width and height match is kept; otherwise 640x480 is written into the
		// caller's settings.
		List<Size> psiz = parameters.getSupportedPreviewSizes();

		boolean found = false;
		Iterator<Size> iter = psiz.iterator();
		while (iter.hasNext()) {
			Size size = iter.next();
			if (size.height == previewSize.height
					&& size.width == previewSize.width) {
				found = true;
			}
		}

		if (!found) {
			previewSize.width = 640;// default
			previewSize.height = 480;
		}
		parameters.setPreviewSize(previewSize.width, previewSize.height);

		// calculate fps range
		int[] range = null;
		List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
		// The last range is the default; the first range containing minFps..maxFps wins. With
		// ranges [15000,15000] and [7000,30000] and 14000..24000, the second is chosen. If only
		// [15000,15000] existed, both fields would be clamped to 15000 below and stay so until
		// setFrameRateRange.
		range = fpsRanges.get(fpsRanges.size() - 1);
		for (int[] r : fpsRanges) {
			if (r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] <= minFps
					&& r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] >= maxFps) {
				range = r;
				break;
			}
		}

		if (minFps < range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]) {
			minFps = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
		}
		if (maxFps > range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]) {
			maxFps = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
		}
		parameters.setPreviewFpsRange(
				range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
				range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);

		parameters.setPreviewFormat(ImageFormat.NV21);
		camera.setParameters(parameters);

		// NV21 has 12 bits per pixel, so 640x480 gives 307200 * 12 / 8 = 460800 bytes.
		bufferSize = previewSize.width * previewSize.height;
		bufferSize = bufferSize
				* ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;

		Log.d(TAG, "bufferSize = " + bufferSize);
		previewBuffer = new byte[bufferSize];
		camera.setPreviewCallbackWithBuffer(new PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				// With buffered callbacks, frames are only delivered into queued buffers, so the
				// single buffer is queued again on each frame to keep frames coming.
				camera.addCallbackBuffer(previewBuffer);
				try {
					if (startTime <= 0)
						startTime = surfaceTexture.getTimestamp() / 1000;

					frameTime = (surfaceTexture.getTimestamp() / 1000)
							- startTime;

					if (frameListener != null && isRecording()) {
						frameListener.onVideoData(encoder.encode(data), frameTime / 1000);
					}
				} catch (Exception e) {
					Log.d(TAG, e.getMessage() + "");
				}
			}
		});
		camera.setErrorCallback(new ErrorCallback() {
			@Override
			public void onError(int error, Camera camera) {
				Log.d(TAG, "Camera onerror");
			}
		});
		Log.d(TAG, "startCollecting");

		// Without a queued buffer before starting, no preview frame would be delivered.
		camera.addCallbackBuffer(previewBuffer);
		camera.startPreview();

		previewing = true;
	}

	public final void setFrameRateRange(int min, int max) {
		// Each bound is clamped on its own, so (10000, 30000) becomes 14000..24000; min is not
		// checked against max. The values apply on the next startPreview.
		if (min < 14000) {
			minFps = 14000;
		} else {
			minFps = min;
		}
		if (max > 24000) {
			maxFps = 24000;
		} else {
			maxFps = max;
		}
	}

	public final void setPreviewSize(Size psize) {
		previewSize.width = psize.width;
		previewSize.height = psize.height;
		// parameters must already be set by init or startPreview.
		parameters.setPreviewSize(psize.width, psize.height);
	}

	public final void setPreviewTexture(SurfaceTexture st) {
		this.surfaceTexture = st;
	}

	public final void setVideoDataCallback(VideoDataCallback videolistener) {
		this.frameListener = videolistener;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public final void takePicture(final File file) {
		// Does nothing unless the camera is open and previewing.
		if (camera != null && previewing) {
			camera.takePicture(null, null, new PictureCallback() {
				@SuppressWarnings("deprecation")
				@Override
				public void onPictureTaken(final byte[] data, Camera camera) {
					// The camera stops its preview when taking a picture; if file is null,
					// previewing stays false until resumePreview is called.
					previewing = false;
					if (file == null) {
						Log.d(TAG, "outputPath must not be null");
						return;
					}

					Thread thread = new Thread() {
						@Override
						public void run() {
							Bitmap source = BitmapFactory.decodeByteArray(data,
									0, data.length);
							Matrix matrix = new Matrix();
							// Back images are rotated 90 degrees and front images 270, matching
							// the fixed 90-degree display orientation.
							if (cameraType == CameraType.BACK) {
								matrix.preRotate(90);
							} else if (cameraType == CameraType.FRONT) {
								matrix.preRotate(270);
							}
							Bitmap bitmap = Bitmap.createBitmap(source, 0, 0,
									source.getWidth(), source.getHeight(),
									matrix, true);

							FileOutputStream fOut = null;
							try {
								fOut = new FileOutputStream(file);
								bitmap.compress(Bitmap.CompressFormat.JPEG,
										100, fOut);
								fOut.flush();
								fOut.close();
							} catch (FileNotFoundException e) {
								Log.d(TAG, e.getMessage() + "");
								return;
							} catch (Exception e) {
								Log.d(TAG, e.getMessage() + "");
								return;
							} finally {
								if (fOut != null) {
									try {
										fOut.close();
									} catch (IOException e) {
									}
								}
								// Being in finally, the media scan runs even when writing failed.
								MediaScannerConnection.scanFile(context,
										new String[] { file.getAbsolutePath() },
										null, null);
							}
						}
					};
					thread.start();
					// The toast and resumePreview run at once, while the save thread may still be
					// writing.
					Toast.makeText(context, "图片保存为" + file.getAbsolutePath(),
							Toast.LENGTH_SHORT).show();
					resumePreview();
				}
			});
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public final void setFlash(boolean newSetting) {
		if (parameters == null || camera == null)
			return;

		// Only the back camera is handled; for the front camera, torchOn keeps its old value.
		// torchOn is updated even when setParameters fails.
		if (this.cameraType == CameraType.BACK) {
			this.torchOn = newSetting;
			camera.stopPreview();

			if (torchOn) {
				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);// on
			} else {
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);// off
			}
			try {
				camera.setParameters(parameters);
			} catch (Exception e) {
				Log.d(TAG, e.getMessage() + "");
			}
			camera.startPreview();
		}
	}

	public final void stopPreview() {
		// If stopping or releasing throws, camera and previewing keep their values.
		if (camera != null) {
			try {
				camera.stopPreview();
				camera.release();
				camera = null;
				previewing = false;
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		}
	}

	public final CameraType getCameraType() {
		return cameraType;
	}

	public final void resumePreview() {
		if (!previewing) {
			// Restarts the already open camera without reapplying parameters.
			if (camera != null) {
				camera.startPreview();
				previewing = true;
			} else {
				Log.d(TAG, "Camera is not open");
			}
		}
	}

	public final boolean isPreviewing() {// whether camera is previewing
		return previewing;
	}

	public final void resetOrientation() {
		if (displayOrientation != 90) {
			displayOrientation = 90;
			if (camera != null)
				camera.setDisplayOrientation(displayOrientation);// reset
		}
	}

	public final List<Size> getPreviewSizeList() {
		// Needs parameters, so it can only be called after init or startPreview.
		return parameters.getSupportedPreviewSizes();
	}

	public final void focus() {
		if (parameters == null || camera == null)
			return;
		// Cancels any pending focus before starting a new one; unlike in startPreview, an
		// exception from autoFocus is not caught here.
		camera.cancelAutoFocus();
		parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
		try {
			camera.setParameters(parameters);
		} catch (Exception e) {
			Log.d(TAG, e.getMessage() + "");
		}
		camera.autoFocus(new AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				Log.d(TAG, "onAutoFocus success:" + success);
				if (success) {
					camera.cancelAutoFocus();
				}
			}
		});
	}

	public final boolean isFlashOn() {
		return this.torchOn;
	}

	public final void resetStartTime() {
		// The next frame becomes time zero, so timestamps restart at 0.
		this.startTime = -1;
	}
}
