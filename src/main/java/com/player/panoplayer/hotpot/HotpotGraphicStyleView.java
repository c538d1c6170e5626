/*
 * Draws a hotspot as a textured polygon inside the GL scene instead of as a view overlay. setup
 * reads path and type from the style JSON and turns hotspot.extra, a list of "x,y" degree pairs
 * separated by |, into 3D vertices held in a direct buffer. For the img type it queues a download.
 * onBitmapReady then queues the texture upload on the player's pending tasks, and drawGraphic,
 * reached through onRenderModeChanged, binds that texture and draws the strip. For the video type
 * it builds a VideoPlugin2, which release frees.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.view.View;

import com.player.data.panoramas.Hotspot;
import com.player.geometry.Geometry;
import com.player.geometry.PanoRenderer;
import com.player.geometry.SurfaceReadyListener;
import com.player.geometry.VideoPlugin2;
import com.player.panoplayer.PanoPlayer;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;
import com.player.util.TextureES;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotGraphicStyleView extends HotspotView implements QueueImageLoadingListener {

	/**
	 * Native-order copy of coords, three floats per vertex, passed straight to
	 * glVertexAttribPointer.
	 */
	FloatBuffer vertexBuffer;
	FloatBuffer texCoordBuffer;
	/**
	 * One vertex per |-separated segment of hotspot.extra; glDrawArrays draws at most as many
	 * vertices as there are texture coordinates.
	 */
	int vertexCount;
	float[] coords;
	
	Bitmap bitmap = null;
	/**
	 * Texture that the downloaded image is uploaded into; it is created at the start of setup,
	 * before any download can finish.
	 */
	TextureES release;

	String path;
	String type;
	/**
	 * Built only for the video type; it stays null otherwise, which release checks.
	 */
	VideoPlugin2 setup;
	
    public HotpotGraphicStyleView(Context context) {
		super(context);
		this.context=context;
	}

	public HotpotGraphicStyleView(Context context,PanoPlayer player,Hotspot hotspot){
		super(context, player, hotspot);
		setup();
        super.initHotspot();
    }
	
	public HotpotGraphicStyleView(Context context,PanoPlayer player,Hotspot hotspot,String baseUrl) {
        super(context,player,hotspot,baseUrl);
        setup();
        super.initHotspot();
    }
	
	/**
	 * Must run before initHotspot, because the constructors rely on it having filled the buffers
	 * and started the loading.
	 */
	@Override
	public void setup(){	
		release = new TextureES();
		try {
			JSONObject obj = new JSONObject(hotspot.styleArg);
			if (obj.has("path")) {
				path = obj.getString("path");
			}
			if (obj.has("type")) {
				type = obj.getString("type");
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		String regionCoords = hotspot.extra;
		// At least one | is required, so a single point with no separator throws instead of
		// producing a one-vertex shape.
		if (!regionCoords.contains("|")) {
			throw new IllegalArgumentException("String " + regionCoords + " does not contain |");
		}
		String[] latLon = regionCoords.split("\\|");
		vertexCount = latLon.length;
		coords = new float[vertexCount * 3];
		for (int i = 0; i < vertexCount; ++i) {
			// Each segment is "x,y" in degrees: x is shifted by a quarter turn to give phi and y
			// gives theta, so "0,30" becomes phi ≈ 1.571 and theta ≈ 0.524 before conversion.
			String[] coordinate = latLon[i].split(",");
			float x = Float.parseFloat(coordinate[0]);
			float y = Float.parseFloat(coordinate[1]);

			// Convert from spherical to Cartesian coordinates.
			float phi = (float) (Math.toRadians(x) + Math.PI / 2);
			float theta = (float) Math.toRadians(y);
			float[] xyz = Geometry.sphericalToCartesian(new float[] { phi, theta });
			coords[i * 3 + 0] = xyz[0];
			coords[i * 3 + 1] = xyz[1];
			coords[i * 3 + 2] = xyz[2];
		}
		vertexBuffer = toFloatBuffer(coords);
		initTexCoordBuffer();
				
		// Only "video" and "img" start any loading; any other type leaves both the texture and
		// setup untouched.
		if ("video".equals(type)) {
			setup = new VideoPlugin2(player, context, path);
		} else if ("img".equals(type)) {
			PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
			queue.add(path);
			queue.start();
		}
	}

	private void initTexCoordBuffer() {
		// Gives one texture corner per vertex in strip order (0,0),(1,0),(0,1),(1,1), so the image
		// spans the quad formed by the first four region points.
		float[] texCoords = new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };
		texCoordBuffer = toFloatBuffer(texCoords);
	}

	private void drawGraphic() {
		// Only image hotspots draw here, and nothing is drawn until setup has built vertexBuffer.
		if (vertexBuffer != null && "img".equals(type)) {
			if (release != null) {
				release.bind();
				GLES20.glVertexAttribPointer(player.scene.getPositionLocation(),3,GLES20.GL_FLOAT,false,0, vertexBuffer);
				GLES20.glVertexAttribPointer(player.scene.getTexCoordLocation(),2,GLES20.GL_FLOAT,false,0, texCoordBuffer);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0, Math.min(vertexCount, texCoordBuffer.capacity() / 2));
			}
		}
	}
	
	/** Converts a float array to a float buffer. */
	public static FloatBuffer toFloatBuffer(float[] array) {
		// Allocates 4 bytes per float in native byte order and rewinds the buffer to 0, so that GL
		// reads the whole array from its start.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * array.length);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = byteBuffer.asFloatBuffer();
		buffer.put(array);
		buffer.position(0);
		return buffer;
	}

	@Override
	public void release() {
		if (setup != null) {
			setup.release();
		}
	}

	@Override
	public void onRenderModeChanged(PanoRenderer.RenderModelType mode) {
		drawGraphic();
	}

	@Override
	public void onImageLoaded(final String url, View view, final Bitmap bitmap) {
		// The loader may report other URLs, so only the image named by path is accepted.
		if ((url == null) || !(url.equals(path))) {
			return;
		}
		// The upload is wrapped in a SurfaceReadyListener on player.pendingTasks, so it runs later
		// in onReady instead of inside this loader callback.
		SurfaceReadyListener listener = new SurfaceReadyListener() {
			@Override
			public void onReady() {
				if (url != null) {
					release.load(bitmap);
				}
			}
		};
		player.pendingTasks.add(listener);
	}
}
