/*
 * Shows a picture with a crop frame over it (the avatar and cover croppers): the frame has the
 * custom ratio, or is a circle, starts centred at the initial frame scale of the picture and is
 * dragged by touch. getCroppedBitmap() cuts the framed part out of the picture (inside a circle in
 * CIRCLE mode); rotateImage() turns the picture.
 */
package com.zalnotra.cn.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum CropMode {
        CUSTOM, CIRCLE
    }

    public enum RotateDegrees {
        ROTATE_90D(90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap source;
    private float frameScale = 1;
    private int ratioX = 1;
    private int ratioY = 1;
    private CropMode mode = CropMode.CUSTOM;
    /** The crop frame, in the picture's pixels. */
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
        resetFrame();
    }

    public void setInitialFrameScale(float scale) {
        frameScale = scale;
    }

    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        setCropMode(CropMode.CUSTOM);
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        resetFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (source != null) {
            Matrix rotation = new Matrix();
            rotation.postRotate(degrees.degrees);
            setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true));
        }
    }

    private void resetFrame() {
        if (source == null) {
            return;
        }
        float rx = mode == CropMode.CIRCLE ? 1 : ratioX;
        float ry = mode == CropMode.CIRCLE ? 1 : ratioY;
        float width = Math.min(source.getWidth(), source.getHeight() * rx / ry) * frameScale;
        float height = width * ry / rx;
        frame.set((source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                (source.getWidth() + width) / 2, (source.getHeight() + height) / 2);
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        Rect cut = new Rect();
        frame.round(cut);
        Bitmap cropped = Bitmap.createBitmap(source, cut.left, cut.top, Math.max(1, cut.width()), Math.max(1, cut.height()));
        if (mode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawOval(new RectF(0, 0, circle.getWidth(), circle.getHeight()), paint);
        return circle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        RectF shown = new RectF(frame);
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        if (mode == CropMode.CIRCLE) {
            canvas.drawOval(shown, framePaint);
        } else {
            canvas.drawRect(shown, framePaint);
        }
    }

    /** Dragging moves the frame, which stays within the picture. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && source != null) {
            float[] move = {event.getX() - lastX, event.getY() - lastY};
            Matrix toPicture = new Matrix();
            getImageMatrix().invert(toPicture);
            toPicture.mapVectors(move);
            float dx = Math.max(-frame.left, Math.min(source.getWidth() - frame.right, move[0]));
            float dy = Math.max(-frame.top, Math.min(source.getHeight() - frame.bottom, move[1]));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
