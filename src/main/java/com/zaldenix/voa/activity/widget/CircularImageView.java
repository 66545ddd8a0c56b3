/*
 * Clips an ImageView's drawing to the largest circle centered in the view.
 */
package com.zaldenix.voa.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The round avatar: an ImageView that draws its picture inside a circle.
 */
public class CircularImageView extends ImageView {
	private final Path circle = new Path();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circle.reset();
		// For a 100 by 60 view the circle is centered at 50, 30 with radius 30. Clipping before
		// super.onDraw keeps the picture inside it.
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		canvas.clipPath(circle);
		super.onDraw(canvas);
	}
}
