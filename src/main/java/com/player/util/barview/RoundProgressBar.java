package com.player.util.barview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top as progress nears max, with the percentage inside. */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private int circleColor = Color.GRAY;
    private int progressColor = Color.WHITE;
    private int roundWidth = 5;
    private int textSize = 20;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setCricleColor(int color) {
        this.circleColor = color;
    }

    public void setRoundWidth(int width) {
        this.roundWidth = width;
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(progressColor);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);
        String text = (100 * progress / max) + "%";
        canvas.drawText(text, cx - paint.measureText(text) / 2, cy + textSize / 3f, paint);
    }
}
