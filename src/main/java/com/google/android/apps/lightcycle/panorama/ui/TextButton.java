/*
 * Draws a string as white, centered, wrapped text on a transparent bitmap and shows it as a
 * device-oriented OpenGL sprite that the GUI manager draws. init enlarges the size on portrait
 * surfaces, renders the text bitmap at the caller's pixel size, passes it to the sprite and sets
 * the shader. setPosition and draw both need that sprite, so init comes first, and touch events
 * are never handled.
 */
package com.google.android.apps.lightcycle.panorama.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.google.android.apps.lightcycle.Constants;
import com.google.android.apps.lightcycle.opengl.DeviceOrientedSprite;
import com.google.android.apps.lightcycle.opengl.OpenGLException;
import com.google.android.apps.lightcycle.opengl.Shader;
import com.google.android.apps.lightcycle.panorama.GuiManager;
import com.google.android.apps.lightcycle.panorama.MessageSender;
import com.google.android.apps.lightcycle.sensor.DeviceOrientationDetector;

public class TextButton extends MessageSender 
	implements GuiManager.GuiElement {		
	
	private DeviceOrientedSprite mSprite;
	private Context mContext;
	private DeviceOrientationDetector mOrientationDetector;
	private boolean mVisible = true;
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	
	private int textWidth = 0;
	private int textHeight = 0;

	public TextButton(DeviceOrientationDetector orientationDetector) {
		mOrientationDetector = orientationDetector;
	}
	
	@Override
	public void draw(float[] matrix) {
		if (mVisible)
			try {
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

	public void init(Context context, String text,
					PointF position, float size,
					Shader shader, 
					int surfaceWidth, int surfaceHeight,
					int _txtWidth, int _txtHeight) {

		// On portrait surfaces size is multiplied by height/width, so 1080x1920 turns 0.1 into
		// about 0.178.
		if (surfaceWidth < surfaceHeight) {
			float ratio = (float) surfaceHeight / surfaceWidth;
			size *= ratio;
		}

		mContext = context;
		mSurfaceWidth = surfaceWidth;
		mSurfaceHeight = surfaceHeight;		
		textWidth = _txtWidth;
		textHeight = _txtHeight;

		mSprite = new DeviceOrientedSprite(mOrientationDetector);
		Bitmap textBitmap = createTextBitmap(text);
		mSprite.init2D(textBitmap, -1, size);
		// The bitmap is released right after the sprite is initialized from it.
		textBitmap.recycle();
		mSprite.setShader(shader);				
	}
	
	private Bitmap createTextBitmap(String str) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Converts 18 density-independent units to pixels, rounded to nearest. A density of 2.0
		// gives (int)36.5 = 36, and 1.5 gives 27.
		int txtSize = (int)(18*scale+0.5f);
		
		Bitmap bmp = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(bmp);		
		c.drawBitmap(bmp, 0, 0, null);		
		
		TextPaint p = new TextPaint();
		p.setAntiAlias(true);
		p.setTextSize(txtSize);		
		// Each Constants.WHITE component is multiplied by 255 and truncated to an int channel
		// value.
		p.setARGB((int)(Constants.WHITE[0] * 255),
				(int)(Constants.WHITE[1] * 255),
				(int)(Constants.WHITE[2] * 255),
				(int)(Constants.WHITE[3] * 255));
		
		// Lines wrap 8 px short of the bitmap width and are centered in that width, with no extra
		// line spacing and no font padding.
		StaticLayout l = new StaticLayout(str, p, bmp.getWidth() - 8,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

		// Text starts 6 px from the left and 40 px down; anything past the bitmap edges is clipped
		// away.
		c.translate(6, 40);
		l.draw(c);

		return bmp;
	}
		
	public void setPosition(PointF pos)
	{
		// pos is passed through unchanged and the sprite centers itself on it relative to the
		// surface size.
		mSprite.setPositionsCentered(pos.x, pos.y, mSurfaceWidth, mSurfaceHeight);
	}			
	
}
