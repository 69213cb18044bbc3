/*
 * An ImageView that clips its drawing to a rounded rectangle covering the whole view. The corner
 * radii come from the RoundAngleImageView attributes, and each defaults to 5 dp in pixels (15 px
 * at density 3).
 */
package com.dorsanix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garsatix.tangshan.R;

/**
 * 四个角都是圆角的ImageView，圆角大小取自roundWidth/roundHeight属性，默认5dp。
 */
public class RoundAllAngleImageView extends ImageView {

	private int roundWidth;
	private int roundHeight;
	private Path path = new Path();

	public RoundAllAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int def = (int) (5 * context.getResources().getDisplayMetrics().density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, def);
		roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, def);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// Rebuilt on every draw so the clip follows the view's current size.
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundWidth, roundHeight, Path.Direction.CW);
		// save and restore keep the clip limited to this draw.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
