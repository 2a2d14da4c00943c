/*
 * Custom view that draws a ring, a clockwise arc from twelve o'clock sized by progress, and a
 * centred label taken from text(). setProgress pins the value into 0..MAX and then schedules a
 * redraw. onDraw recomputes all geometry from the current size, and subclasses change the look
 * through the protected colours and text().
 */
package com.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：底环上按进度（0-100）画出一段弧，中间写出百分比
 */
public class RoundProgressBar extends View {
	public static final int MAX = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	protected int ringColor = Color.LTGRAY;
	protected int progressColor = Color.rgb(0x2a, 0x8c, 0xe6);
	protected int textColor = Color.DKGRAY;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// Out-of-range input is pinned: 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(MAX, progress));
		// postInvalidate may be called from any thread, so progress can be set off the UI thread.
		postInvalidate();
	}

	protected String text() {
		return progress + "%";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is one twelfth of the width but never under 4 px, and the radius subtracts
		// half the stroke so the ring stays inside the view. Example: 240x240 gives stroke 20,
		// radius 110 and centre (120,120).
		float stroke = Math.max(4, getWidth() / 12f);
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(ringColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(progressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at -90 degrees (the top) and sweeps 360*progress/100 degrees clockwise; progress
		// 25 sweeps 90 degrees, ending at three o'clock.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting half of descent+ascent moves the baseline down until
		// the middle of the text sits on cy.
		canvas.drawText(text(), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
