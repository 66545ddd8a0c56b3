/*
 * Draws a full track ring with a progress arc over it that starts at the top and grows clockwise.
 * autoAnimate runs a fresh animator from 0 to 360 degrees over the given time and redraws on each
 * step. When it ends, it empties the arc and calls the listener if one is set.
 */
package com.zaldenix.voa.activity.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round play button whose ring fills while a recording plays; it tells its listener when the
 * ring is full.
 */
public class ProgressWheel extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private float sweep;
	private onAnimateFinishedListener animateFinishedListener;

	public interface onAnimateFinishedListener {
		void onAnimateFinished();
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	public void setAnimateFinishedListener(onAnimateFinishedListener listener) {
		animateFinishedListener = listener;
	}

	/** Fills the ring over the given time, then tells the listener. */
	public void autoAnimate(int durationMs) {
		// A negative duration is raised to 0, since ValueAnimator refuses negative durations. Each
		// call starts a separate animator, so calls that overlap both update the same arc.
		ValueAnimator animator = ValueAnimator.ofFloat(0, 360).setDuration(Math.max(durationMs, 0));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				sweep = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new android.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				sweep = 0;
				invalidate();
				if (animateFinishedListener != null) {
					animateFinishedListener.onAnimateFinished();
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The 4 pixel inset keeps the 6 pixel stroke, which spreads 3 pixels each side of the
		// line, inside the view.
		ring.set(4, 4, getWidth() - 4, getHeight() - 4);
		paint.setColor(0xFFD0D7E0);
		canvas.drawArc(ring, 0, 360, false, paint);
		paint.setColor(0xFF66A6E8);
		canvas.drawArc(ring, -90, sweep, false, paint);
	}
}
