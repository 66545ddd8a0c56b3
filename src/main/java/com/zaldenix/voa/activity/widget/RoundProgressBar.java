package com.zaldenix.voa.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button with a ring over its picture that shows progress/max in the set colour; a
 * progress beyond max fills the ring.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setColor(0xFF66A6E8);
	}

	public void setCricleProgressColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Held between 0 and 1, and 0 when max is not positive: 30 of 120 gives 0.25, a 90-degree
		// arc.
		float part = max <= 0 ? 0 : Math.max(0, Math.min(1, progress / (float) max));
		// An inset of 3 keeps the 5-wide stroke inside the view.
		ring.set(3, 3, getWidth() - 3, getHeight() - 3);
		canvas.drawArc(ring, -90, 360 * part, false, paint);
	}
}
