/*
 * Builds a solid-color rectangular button as an OpenGL sprite that follows device orientation and
 * is drawn as a GUI manager element. init must run first: it enlarges the size on portrait
 * surfaces, paints a one-color bitmap at the caller's pixel size, hands it to a
 * DeviceOrientedSprite and attaches the shader. setPosition and draw then work on that sprite, and
 * touch events are never consumed.
 */
package com.google.android.apps.lightcycle.panorama.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.google.android.apps.lightcycle.opengl.DeviceOrientedSprite;
import com.google.android.apps.lightcycle.opengl.OpenGLException;
import com.google.android.apps.lightcycle.opengl.Shader;
import com.google.android.apps.lightcycle.panorama.GuiManager;
import com.google.android.apps.lightcycle.panorama.MessageSender;
import com.google.android.apps.lightcycle.sensor.DeviceOrientationDetector;

public class ColorButton extends MessageSender 
	implements GuiManager.GuiElement {		
	
	private DeviceOrientedSprite mSprite;
	private Context mContext;
	private DeviceOrientationDetector mOrientationDetector;
	private boolean mVisible = true;
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	
	private int btnWidth = 0;
	private int btnHeight = 0;

	public ColorButton(DeviceOrientationDetector orientationDetector) {
		mOrientationDetector = orientationDetector;
	}
	
	@Override
	public void draw(float[] matrix) {
		if (mVisible)
			try {
				// mSprite only exists after init, so init must come before the first draw.
				mSprite.draw(matrix);
			} catch (OpenGLException e) {
				e.printStackTrace();
			}		
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	@Override
	public boolean handleEvent(MotionEvent ev) {
		return false;
	}

	public void init(Context context, int color,
					PointF position, float size,
					Shader shader, 
					int surfaceWidth, int surfaceHeight,
					int _btnWidth, int _btnHeight) {

		// Portrait surfaces scale size by height/width. For example, 1080x1920 gives a ratio of
		// about 1.778, so a size of 0.1 becomes about 0.178.
		if (surfaceWidth < surfaceHeight) {
			float ratio = (float) surfaceHeight / surfaceWidth;
			size *= ratio;
		}

		mContext = context;
		mSurfaceWidth = surfaceWidth;
		mSurfaceHeight = surfaceHeight;		
		btnWidth = _btnWidth;
		btnHeight = _btnHeight;

		mSprite = new DeviceOrientedSprite(mOrientationDetector);
		Bitmap textBitmap = createTextBitmap(color);
		mSprite.init2D(textBitmap, -1, size);
		// Recycled as soon as init2D returns; this class never touches the bitmap again.
		textBitmap.recycle();
		mSprite.setShader(shader);				
	}
	
	private Bitmap createTextBitmap(int color) {
		Bitmap bmp = Bitmap.createBitmap(btnWidth, btnHeight, Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(bmp);		
		c.drawBitmap(bmp, 0, 0, null);		
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		c.drawRect(new Rect(0,0, btnWidth, btnHeight), p);				
		// The default Paint fills the rectangle in black, and drawColor then covers the whole
		// bitmap with the given color, so a translucent color shows over black.
		c.drawColor(color);

		return bmp;
	}
		
	public void setPosition(PointF pos)
	{
		float borderX = 0.0f;
		float borderY = 0.0f;
		PointF border = new PointF(borderX, borderY);		
		// x is always half the surface width and pos.x is unused. pos.y is a fraction of surface
		// height, so 0.25 on a 1920-high surface gives y = 480.
		PointF position = new PointF(mSurfaceWidth/2, pos.y *mSurfaceHeight);
		mSprite.setPositions(border,position, mSurfaceWidth, mSurfaceHeight);
	}			
	
}
