/*
 * Keeps the panorama camera's pitch, yaw and field of view in a PanoramaTouchController and, on
 * each GL frame, clamps them against the limits in the current ImageViewData and copies the result
 * into the active PanoramaRenderer scene. onDrawFrame drains queued surface tasks, such as
 * screenshots, on the GL thread, advances the GradAnimation tweens, runs clampView, clears the
 * buffers and binds the scene program. The view-mode setters and setImageData coerce the requested
 * mode to what the scene type supports and swap the surface view's touch listener between the
 * panorama controller and the flat MotionController. Projection helpers map yaw/pitch angles to
 * pixels on a radius-3 sphere for the whole surface or each half of a split view, and unproject
 * pixels back to angles. setScene must precede setImageData, which writes scene fields without
 * checking for null.
 */
package com.player.geometry;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.player.data.panoramas.ImageViewData;
import com.player.panoplayer.GradAnimation;
import com.player.render.CubeRenderer;
import com.player.render.PanoramaRenderer;
import com.player.render.SphereRenderer;
import com.player.renderer.PanoPlayerSurfaceView;
import com.player.util.IScreenShot;
import com.player.util.ViewMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Works as the GL renderer, receives tween callbacks through onEvent and, once setScene registers
 * it, scene results through onResult.
 */
@SuppressWarnings("deprecation")
public class PanoRenderer implements GLSurfaceView.Renderer, TweenCallback, ResultListener {
	/**
	 * Chooses which viewport and view matrix projectForEye uses: the full surface, the left half
	 * or the right half.
	 */
	public static enum RenderModelType {
		GLPLAYERRENDERMODELTYPE_DEFAULTEYE,
		GLPLAYERRENDERMODELTYPE_LEFTEYE,
		GLPLAYERRENDERMODELTYPE_RIGHTEYE;
	}

	/**
	 * Creates a new panorama renderer.
	 * 
	 * @param surfaceView
	 *            The surface view that is associated with this renderer.
	 * @param context
	 *            The context used for the flat-mode touch controller.
	 */
	public PanoRenderer(PanoPlayerSurfaceView surfaceView, Context context) {
		// The panorama controller is attached as the initial touch listener, while the flat
		// controller is only attached later in lineflat mode. imageData starts as a default
		// ImageViewData so clampView has limits before setImageData is called.
		this.surfaceView = surfaceView;
		this.context = context;
		// Set up the touch controller.
		touchController = new PanoramaTouchController(surfaceView.getContext(), this);

		this.surfaceView.setOnTouchListener(touchController);
		flatTouchController = new MotionController(context);
		animation = new GradAnimation(this);
		
		imageData = new ImageViewData();
	}

	public PanoPlayerSurfaceView getSurfaceView() {
		return surfaceView;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Tasks run on the GL thread with its context current, before this frame's tween update
		// and glClear. The size is rechecked on every pass, so a task queued while the loop is
		// running is also run; remove(0) takes the oldest first.
		while (pendingTasks.size() > 0) {
			pendingTasks.remove(0).onReady();
		}
		// Draw the scene.
		if (animation.tweenManager != null)
			animation.tweenManager.update(20.0f);
		// clampView runs after the tween update so animated values are clamped and pushed to the
		// scene in the same frame. The tween step is a fixed 20 per frame, not measured elapsed
		// time.
		clampView();
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		renderScene();
	}

	final float sphereRadius = 3.0f;

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		Log.e("onSurfaceCreated", "onSurfaceCreated");
		// Set the background clear color to black.
		GLES20.glClearColor(0f, 0f, 0f, 1.0f);
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		// viewport is first assigned here, and mapToDefaultEye passes it to gluProject, so that
		// mapping depends on onSurfaceChanged having run.
		this.width = width;
		this.height = height;
		this.viewport = new int[] { 0, 0, width, height };
	}

	public int[] viewport;

	/**
	 * Binds the scene's shader program and texture unit 0, then calls scene.resetTouch; with no
	 * scene, the frame stays cleared to black.
	 */
	protected void renderScene() {
		if (scene != null) {
			GLES20.glUseProgram(scene.getProgram());
			// Set the active texture unit to texture unit 0.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

			scene.resetTouch();
		}
	}

	public void setInertiaEnabled(boolean inertiaEnabled) {
		touchController.setZoomEnabled(inertiaEnabled);
	}

	public void setLongPressListener(PanoramaTouchController.LongPressListener listener) {
		touchController.setLongPressListener(listener);
	}

	public void setMotionEnabled(boolean motionEnabled) {
		// The flag is written to the current imageData as well, but setImageData later re-applies
		// the gyro flag from whatever ImageViewData it receives.
		if (imageData != null) {
			imageData.gyroEnabled = motionEnabled;
		}
		touchController.setGyroEnabled(motionEnabled);
	}

	public boolean isInertiaEnabled() {
		return touchController.isGyroEnabled();
	}

	public void captureScreenshot(IScreenShot callback) {
		// The task runs at the start of the next onDrawFrame, so the callback fires on the GL
		// thread.
		pendingTasks.add(new ScreenShotTask(this, callback));
	}

	@Override
	public void onResult(RenderModelType modelType) {
	}

	/**
	 * Surface size in pixels. ScreenShotTask reads these fields directly, and the setters do not
	 * rebuild viewport.
	 */
	protected int width, height;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return this.height;
	}

	protected PanoPlayerSurfaceView surfaceView;
	protected Context context;

	/**
	 * Controls touch events passed down from the surface view.
	 */
	public PanoramaTouchController touchController;
	public MotionController flatTouchController;

	public PanoramaRenderer scene;

	public void setScene(PanoramaRenderer scene) {
		// Registers this renderer as the scene's listener, which is how onResult is reached.
		this.scene = scene;
		this.scene.setListener(this);
	}

	public ViewMode getSceneViewMode() {
		if (scene != null) {
			return scene.viewMode;
		}
		return null;
	}

	/**
	 * The renderer's effective mode may differ from the one requested after coercion; clampView
	 * writes it into scene.viewMode every frame.
	 */
	protected ViewMode viewMode = ViewMode.VIEWMODE_DEF;

	public void rotateYaw(float angle) {
		// Moves the scene's wide-angle screen offset rather than the touch controller's yaw.
		if (scene != null)
			scene.setWideOffsetX(angle);
	}

	public void rotatePitch(float angle) {
		if (scene != null) {
			scene.setWideOffsetY(angle);
		}
	}

	/**
	 * Pushed into scene.setWideScale by clampView on every frame.
	 */
	float zoom = 1.0f;

	public void setZoom(float scale) {
		zoom = scale;
	}

	public void flingTo(float angleYaw, float anglePitch, int time) {
		// These three only forward to GradAnimation, and only when a scene is set.
		if (scene != null) {
			animation.animateRange(angleYaw, anglePitch, time);
		}
	}

	public void spinYaw(float magnitude) {
		if (scene != null) {
			animation.animateZoom(magnitude);
		}
	}

	public void spinPitch(float magnitude) {
		if (scene != null) {
			animation.animateScale(magnitude);
		}
	}

	public void applyDrag(float magnitude) {
		if (scene != null) {
			// Only images with rollOffset -90 or -180 react; any other roll, or a magnitude of 0,
			// changes nothing. While fov is at most 50, it moves by 0.1 per unit of magnitude (fov
			// 40 with magnitude 20 gives 42), and when shrinking it is floored at defaultFov.
			// Beyond 50, a rotation tween starts and fixedFov is set, so clampView stops copying
			// the controller orientation into the scene until onEvent clears it on COMPLETE.
			if (scene.currentImage.rollOffset == -90) {
				if (magnitude > 0f) {
					if (touchController.getFov() <= 50) {
						touchController.setFov(touchController.getFov() + 0.1f * magnitude);
					} else {
						animation.animateRotation(imageData.fov, 0, -90, -1);
						scene.fixedFov = true;
					}
				} else if (magnitude < 0f) {
					if (touchController.getFov() <= 50) {
						touchController.setFov((touchController.getFov() + 0.1f * magnitude));
						if (touchController.getFov() < imageData.defaultFov) {
							touchController.setFov(imageData.defaultFov);
						}
					} else {
						animation.animateRotation(50, 0, -90, -0.2f);
						scene.fixedFov = true;
					}
				}
			} else if (scene.currentImage.rollOffset == -180) {
				if (magnitude > 0f) {
					if (touchController.getFov() <= 50) {
						touchController.setFov(touchController.getFov() + 0.1f * magnitude);
					} else {
						animation.animateRotation(imageData.fov, -90, 180, 0.9f);
						scene.fixedFov = true;
					}
				} else if (magnitude < 0f) {
					if (touchController.getFov() <= 50) {
						touchController.setFov(touchController.getFov() + 0.1f * magnitude);
						if (touchController.getFov() < imageData.defaultFov) {
							touchController.setFov(imageData.defaultFov);
						}
					} else {
						animation.animateRotation(50, -15, 180, 0.9f);
						scene.fixedFov = true;
					}
				}
			}
		}
	}

	/**
	 * Starts the animation and sets fixedFov so the tween drives the scene. scene.viewMode
	 * receives the requested mode, but this.viewMode is coerced: a cube scene cannot be lineflat,
	 * and a sphere scene is always wide angle. clampView overwrites scene.viewMode with the
	 * coerced value on the next frame.
	 */
	public void setViewModeAnimated(ViewMode viewMode, float p1, float p2, float p3, float p4, float scale) {
		if (viewMode != null && scene != null) {

			animation.animateViewMode(viewMode, p1, p2, p3, p4, scale);

			this.viewMode = viewMode;

			if (scene != null) {
				scene.fixedFov = true;
				scene.viewMode = viewMode;
			}

			if (scene instanceof CubeRenderer && this.viewMode == ViewMode.VIEWMODEL_LINEFLAT) {
				this.viewMode = ViewMode.VIEWMODE_DEF;
			}

			if (scene instanceof SphereRenderer && (this.viewMode != ViewMode.VIEWMODEL_WIDE_ANGLE)) {
				this.viewMode = ViewMode.VIEWMODEL_WIDE_ANGLE;
			}

			if (this.viewMode == ViewMode.VIEWMODEL_LINEFLAT) {
				if (flatTouchController == null) {
					flatTouchController = new MotionController(context);
				}
				surfaceView.setOnTouchListener(flatTouchController.getTouchListener());
			} else {
				surfaceView.setOnTouchListener(touchController);
			}

		}
	}

	/**
	 * ±90 degrees in radians, the limit on combined pitch.
	 */
	private static float HALF_PI = (float) (Math.PI / 2f);

	/**
	 * Same coercion and listener swap as setViewModeAnimated, but with no animation. fixedFov is
	 * cleared so controller orientation flows into the scene right away.
	 */
	public void setViewMode(ViewMode viewMode) {
		if (viewMode != null && scene != null) {

			this.viewMode = viewMode;

			if (scene != null) {
				scene.fixedFov = false;
				scene.viewMode = viewMode;
			}

			if (scene instanceof CubeRenderer && this.viewMode == ViewMode.VIEWMODEL_LINEFLAT) {
				this.viewMode = ViewMode.VIEWMODE_DEF;
			}

			if (scene instanceof SphereRenderer && (this.viewMode != ViewMode.VIEWMODEL_WIDE_ANGLE)) {
				this.viewMode = ViewMode.VIEWMODEL_WIDE_ANGLE;
			}

			if (this.viewMode == ViewMode.VIEWMODEL_LINEFLAT) {
				if (flatTouchController == null) {
					flatTouchController = new MotionController(context);
				}
				surfaceView.setOnTouchListener(flatTouchController.getTouchListener());
			} else {
				surfaceView.setOnTouchListener(touchController);
			}
		}
	}

	private void clampView() {
		// Only the touch pitch is adjusted, so gyro pitch plus touch pitch stays within ±π/2. For
		// example, a gyro value of 1.2 and a pitch of 0.6 sum to 1.8, so pitch becomes about
		// 0.3708.
		if (touchController.gyroAngles[1] + touchController.pitch > HALF_PI) {
			touchController.pitch = HALF_PI - touchController.gyroAngles[1];
		}
		if (touchController.gyroAngles[1] + touchController.pitch < -HALF_PI) {
			touchController.pitch = -HALF_PI - touchController.gyroAngles[1];
		}

		// After that, pitch alone is clamped to the image's minPitch..maxPitch, which are
		// converted from degrees.
		if (touchController.pitch >= Geometry.toRadians(imageData.maxPitch)) {
			touchController.pitch = Geometry.toRadians(imageData.maxPitch);
		}
		if (touchController.pitch <= Geometry.toRadians(imageData.minPitch)) {
			touchController.pitch = Geometry.toRadians(imageData.minPitch);
		}

		// Because of the flipped conversion, maxYaw acts as the lower bound and minYaw as the
		// upper bound. Limits of 180 and -180 mean unbounded and are skipped.
		if ((touchController.yaw <= Geometry.toRadiansFlipped(imageData.maxYaw))) {

			if (imageData.maxYaw != 180)
				touchController.yaw = Geometry.toRadiansFlipped(imageData.maxYaw);
		}
		if (touchController.yaw >= Geometry.toRadiansFlipped(imageData.minYaw)) {
			if (imageData.minYaw != -180)
				touchController.yaw = Geometry.toRadiansFlipped(imageData.minYaw);
		}

		// Java's % keeps the sign, so yaw ends in (-2π, 2π); for example, 7.0 becomes about
		// 0.7168.
		touchController.yaw = (float) (touchController.yaw % (2f * Math.PI));

		// The lower fov limit is defaultFov, not a separate minimum, and both limits are reapplied
		// every frame.
		touchController.setMaxFov(imageData.maxFov);
		touchController.setMinFov(imageData.defaultFov);

		// The orientation is read after pitch and yaw were clamped; index 1 feeds scene.pitch2 and
		// index 2 feeds scene.roll.
		float[] glorientation = this.touchController.getOrientation();

		if (viewMode == ViewMode.VIEWMODE_DEF) {
			// In the default mode, fov is additionally capped at defaultVrFov.
			if (touchController.getFov() > imageData.defaultVrFov) {
				touchController.setFov(imageData.defaultVrFov);
			}
		}

		float fov = this.touchController.getFov();

		if (scene != null) {
			// A cube scene cannot show plane or lineflat, so it falls back to the default mode.
			if (scene instanceof CubeRenderer && (viewMode == ViewMode.VIEWMODE_PLANE || viewMode == ViewMode.VIEWMODEL_LINEFLAT)) {
				viewMode = ViewMode.VIEWMODE_DEF;
			}
			// The fisheye pin applies only to a 360 image rolled by -90 or ±180 whose
			// previous-frame scene.fov exactly equals imageData.fov. It fixes pitch at 0 or -π/2
			// and yaw at horizontalLookAt in both the controller and the scene.
			if (viewMode == ViewMode.VIEWMODE_FISHEYE && scene.currentImage != null && scene.currentImage.imageType == 360
					&& (scene.currentImage.rollOffset == -90 || Math.abs(scene.currentImage.rollOffset) == 180) && scene.fov == imageData.fov) {
				// correct view
				if (scene.currentImage.rollOffset == -90) {
					touchController.pitch = scene.pitch2 = 0;
				} else if (Math.abs(scene.currentImage.rollOffset) == 180) {
					touchController.pitch = scene.pitch2 = -HALF_PI;
				}
				touchController.yaw = scene.roll = (float) (Geometry.toRadiansFlipped(imageData.horizontalLookAt) % (2f * Math.PI));
			} else {
				// While fixedFov is set by a running animation, the scene keeps the values the
				// tween writes. Otherwise it takes the controller orientation, clamped with the
				// same limits as above.
				if (!scene.fixedFov) {
					scene.roll = glorientation[2];
					if (scene.roll <= Geometry.toRadiansFlipped(imageData.maxYaw)) {
						if (imageData.maxYaw != 180)
							scene.roll = Geometry.toRadiansFlipped(imageData.maxYaw);
					}
					if ((scene.roll >= Geometry.toRadiansFlipped(imageData.minYaw))) {
						if (imageData.minYaw != -180)
							scene.roll = Geometry.toRadiansFlipped(imageData.minYaw);
					}

					scene.pitch2 = glorientation[1];
					if (scene.pitch2 >= Geometry.toRadians(imageData.maxPitch)) {
						scene.pitch2 = Geometry.toRadians(imageData.maxPitch);
					}
					if (scene.pitch2 <= Geometry.toRadians(imageData.minPitch)) {
						scene.pitch2 = Geometry.toRadians(imageData.minPitch);
					}

					if (flatTouchController != null) {
						scene.lineOffsetX = flatTouchController.yaw;
						scene.lineScale = flatTouchController.scale;
						scene.lineOffsetY = flatTouchController.pitch;
					}
				}
			}
			// scene.fov is compared in the fisheye check before this assignment, so that check
			// sees the previous frame's value.
			scene.yaw2 = 0;
			scene.viewWidth = this.width;
			scene.viewHeight = this.height;

			scene.setWideScale(this.zoom);

			scene.fov = fov;

			scene.viewMode = viewMode;

		}
	}

	public ViewMode getViewMode() {
		return viewMode;
	}

	public GradAnimation animation = null;

	@Override
	public void onEvent(int type, BaseTween<?> arg1) {
		// Completion of any tween hands the view back to clampView's orientation copying.
		switch (type) {
		case TweenCallback.COMPLETE:
			if (scene != null)
				scene.fixedFov = false;
			break;
		}
	}

	/**
	 * Synchronized because captureScreenshot may add from another thread while onDrawFrame removes
	 * on the GL thread.
	 */
	public List<SurfaceReadyListener> pendingTasks = Collections.synchronizedList(new ArrayList<SurfaceReadyListener>());
	ImageViewData imageData;

	public void setImageData(ImageViewData curImage) {
		// The scene is dereferenced before the null check further down, so setScene must come
		// first. Fov, pitch and yaw are reset from the image's look-at values on every call.
		this.imageData = curImage;
		touchController.setFov(this.imageData.fov);

		// Pitch uses a plain degree conversion, while yaw uses the flipped conversion and the same
		// 2π wrap as clampView.
		touchController.pitch = (float) Math.toRadians(this.imageData.verticalLookAt);
		touchController.yaw = (float) (Geometry.toRadiansFlipped(this.imageData.horizontalLookAt) % (2f * Math.PI));

		scene.fovMax = this.imageData.vrFov;
		scene.eyeSeparation = this.imageData.rightEye;
		scene.fovThreshold = this.imageData.fov;

		touchController.setGyroEnabled(imageData.gyroEnabled);
		// Unrecognized strings leave the previous viewMode in place; a sphere scene then forces
		// wide angle whatever the string says.
		if(imageData.viewMode.equals("default")){
			viewMode = ViewMode.VIEWMODE_DEF;
		}else if(imageData.viewMode.equals("fisheye")){
			viewMode = ViewMode.VIEWMODE_FISHEYE;
		}else if(imageData.viewMode.equals("vr")){
			viewMode = ViewMode.VIEWMODE_VR;
		}else if(imageData.viewMode.equals("flat")){
			viewMode = ViewMode.VIEWMODE_PLANE;
		}else if(imageData.viewMode.equals("littleplanet")){
			viewMode = ViewMode.VIEWMODE_LITTLEPLANET;
		}else if(imageData.viewMode.equals("sphere")){
			viewMode = ViewMode.VIEWMODEL_SPHERE;
		}else if(imageData.viewMode.equals("lineflat")){
			viewMode = ViewMode.VIEWMODEL_LINEFLAT;
		}else if(imageData.viewMode.equals("wideangle")){
			viewMode = ViewMode.VIEWMODEL_WIDE_ANGLE;
		}
		if (scene != null) {
			if (scene instanceof SphereRenderer) {
				viewMode = ViewMode.VIEWMODEL_WIDE_ANGLE;
			}
		}

		if (viewMode == ViewMode.VIEWMODEL_LINEFLAT) {
			if (flatTouchController == null) {
				flatTouchController = new MotionController(context);
			}
			surfaceView.setOnTouchListener(flatTouchController.getTouchListener());
		} else {
			surfaceView.setOnTouchListener(touchController);
		}
	}
	
	int[] scratchInts = new int[1];

	/**
	 * Returns (Integer.MIN_VALUE, Integer.MIN_VALUE) as the "not visible" result when there is no
	 * scene or matrix. The π/2 added to yaw aligns the input angle with the sphere orientation
	 * that Geometry.sphericalToCartesian yields.
	 */
	public PointF mapToDefaultEye(float angleYaw, float anglePitch, int additionalVerticalPixels, int additionalHorizontalPixels) {
		if (scene == null)
			return new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);

		float mViewMatrix[] = scene.getViewMatrix();
		float[] mProjectionMatrix = scene.getProjectionMatrix();
		if (mProjectionMatrix == null || mViewMatrix == null)
			return new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
		float yaw = (float) Math.toRadians(angleYaw);
		yaw += HALF_PI;
		float pitch = (float) Math.toRadians(anglePitch);

		PointF point = projectToScreen(yaw, pitch, mViewMatrix, mProjectionMatrix,
				viewport, additionalVerticalPixels, additionalHorizontalPixels);
		return point;
	}

	public PointF mapToLeftEye(float angleYaw, float anglePitch, int additionalVerticalPixels, int additionalHorizontalPixels) {
		if (scene == null)
			return new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);

		float mViewMatrix[] = scene.getLeftEyeMatrix();
		float[] mProjectionMatrix = scene.getProjectionMatrix();
		if (mProjectionMatrix == null || mViewMatrix == null)
			return new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);

		// The left-eye viewport is built from scene.viewWidth/viewHeight, which clampView copies
		// each frame, rather than from width and height.
		int[] viewPort = new int[] { 0, 0, scene.viewWidth / 2, scene.viewHeight };

		float yaw = (float) Math.toRadians(angleYaw);
		yaw += HALF_PI;
		float pitch = (float) Math.toRadians(anglePitch);

		PointF point = projectToScreen(yaw, pitch, mViewMatrix, mProjectionMatrix,
				viewPort, additionalVerticalPixels, additionalHorizontalPixels);
		return point;
	}

	/**
	 * Projects inline instead of through projectToScreen because gluProject adds the viewport's x
	 * offset. With viewWidth 1000, the right-eye centre lands at x=750, so the accepted x range
	 * starts near 500 and runs to about 1000 plus the margin, and the result is in full-surface
	 * pixels.
	 */
	public PointF mapToRightEye(float angleYaw, float anglePitch, int additionalVerticalPixels, int additionalHorizontalPixels) {
		PointF point;
		if (scene == null)
			return new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);

		float mViewMatrix[] = scene.getRightEyeMatrix();
		float[] mProjectionMatrix = scene.getProjectionMatrix();
		if (mProjectionMatrix == null || mViewMatrix == null)
			return new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);

		int[] viewPort = new int[] { scene.viewWidth / 2, 0, scene.viewWidth / 2, scene.viewHeight };

		float yaw = (float) Math.toRadians(angleYaw);
		yaw += HALF_PI;
		float pitch = (float) Math.toRadians(anglePitch);

		float R = 3; // radius

		// The direction is rescaled to length R, so the magnitude from sphericalToCartesian does
		// not matter.
		float mPosition[] = Geometry.sphericalToCartesian(new float[] { yaw,
				pitch });

		float norm = R / (float) Math.sqrt(mPosition[0] * mPosition[0] +
				mPosition[1] * mPosition[1] + mPosition[2] * mPosition[2]);
		mPosition[0] *= norm;
		mPosition[1] *= norm;
		mPosition[2] *= norm;
		float[] coordinates = new float[3];
		GLU.gluProject(mPosition[0], mPosition[1], mPosition[2], mViewMatrix, 0,
				mProjectionMatrix, 0, viewPort, 0, coordinates, 0);
		// Rejects points whose window depth falls outside (0, 1], where the near and far planes
		// clip.
		if (coordinates[2] <= 0 || coordinates[2] > 1) {
			point = new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
			return point;
		}
		// transfer y coord

		if (coordinates[0] >= viewPort[2] - additionalVerticalPixels / 2
				&& coordinates[0] < viewPort[2] * 2 + additionalVerticalPixels
				&& coordinates[1] >= -additionalHorizontalPixels
				&& coordinates[1] < viewPort[3] + additionalHorizontalPixels) {
		} else {
			point = new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
			return point;
		}

		// GL window y counts from the bottom and screen y from the top, so the row is mirrored
		// within the viewport height.
		point = new PointF(coordinates[0], viewPort[3] - 1 - coordinates[1]);

		return point;
	}

	/**
	 * Returns the MIN_VALUE pair for points off-screen. additionalVerticalPixels widens the
	 * accepted x range and additionalHorizontalPixels the y range; for example, with width 1080
	 * and additionalVerticalPixels 50, x is accepted in [-50, 1130).
	 */
	public PointF projectToScreen(float yaw, float pitch, final float[] mViewMatrix,
			final float[] mProjectionMatrix, int[] viewPort, int additionalVerticalPixels, int additionalHorizontalPixels) {

		PointF point;

		float R = 3; // radius

		float mPosition[] = Geometry.sphericalToCartesian(new float[] { yaw,
				pitch });

		float norm = R / (float) Math.sqrt(mPosition[0] * mPosition[0] +
				mPosition[1] * mPosition[1] + mPosition[2] * mPosition[2]);
		mPosition[0] *= norm;
		mPosition[1] *= norm;
		mPosition[2] *= norm;
		float[] coordinates = new float[3];
		GLU.gluProject(mPosition[0], mPosition[1], mPosition[2], mViewMatrix, 0,
				mProjectionMatrix, 0, viewPort, 0, coordinates, 0);
		if (coordinates[2] <= 0 || coordinates[2] > 1) {
			point = new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
			return point;
		}
		// transfer y coord

		if (coordinates[0] >= -additionalVerticalPixels
				&& coordinates[0] < viewPort[2] + additionalVerticalPixels
				&& coordinates[1] >= -additionalHorizontalPixels
				&& coordinates[1] < viewPort[3] + additionalHorizontalPixels) {
		} else {
			point = new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
			return point;
		}

		point = new PointF(coordinates[0], viewPort[3] - 1 - coordinates[1]);

		return point;
	}

	/**
	 * Returns (0, 0) rather than the MIN_VALUE marker when there is no scene, and uses the
	 * width/height fields instead of viewport.
	 */
	public PointF projectDefault(float x, float y) {

		return (scene == null) ? new PointF(0, 0) : unprojectPoint(x, y, new int[] {
				0, 0,
				width, height }, scene.getViewMatrix());
	}

	public PointF projectLeft(float x, float y) {
		return (scene == null) ? new PointF(0, 0) : unprojectPoint(x, y, new int[] {
				0, 0,
				width / 2, height }, scene.getLeftEyeMatrix());
	}

	public PointF projectRight(float x, float y) {
		return (scene == null) ? new PointF(0, 0) : unprojectPoint(x, y, new int[] {
				width / 2, 0,
				width / 2, height }, scene.getRightEyeMatrix());
	}

	/**
	 * Callers guarantee a non-null scene. Y is flipped to GL's bottom-left origin and then
	 * unprojected at window depth 0.7, between the near and far planes. Only the direction of the
	 * resulting point matters, since vectorToAngles turns it into angles.
	 */
	public PointF unprojectPoint(final float x, final float y, int[] viewPort, float[] view) {

		float[] mProjectionMatrix = scene.getProjectionMatrix();
		PointF result;
		if (mProjectionMatrix == null || view == null) {
			result = new PointF(0, 0);
		} else {
			float point[] = new float[4];
			GLU.gluUnProject(x, viewPort[3] - 1 - y, 0.7f, view, 0, mProjectionMatrix, 0, viewPort, 0, point, 0);

			float[] sph = Geometry.vectorToAngles(point);
			result = new PointF(sph[0], sph[1]);

		}
		return result;

	}

	public PointF projectForEye(RenderModelType renderModelType, int additionalLines) {
		// (-1, -1) is returned only for a null type. For a width of 1080, the sampled x is 540,
		// 270 or 810, each the centre of its viewport, and y is additionalLines from the top.
		PointF center = new PointF(-1, -1);
		if (renderModelType == RenderModelType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE) {
			center = projectDefault(width / 2, additionalLines);
		} else if (renderModelType == RenderModelType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
			center = projectLeft(width / 4, additionalLines);
		} else if (renderModelType == RenderModelType.GLPLAYERRENDERMODELTYPE_RIGHTEYE) {
			center = projectRight(width * 3 / 4, additionalLines);
		}
		return center;
	}

	public PointF projectCenter(final float x, final float y) {
		PointF center = projectDefault(x, y);
		return center;
	}

}
