/*
 * Draws a track as a rounded rectangle filling the view, then a rounded bar from the left edge
 * across currentCount/maxCount of the width, shaded by a horizontal gradient. Both setters
 * invalidate. Until maxCount is above zero, only the track is drawn.
 */
package ixlavik.zotye.app.androidn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向渐变进度条：灰色底条上按 当前值/最大值 画出渐变色的部分
 */
public class SpringProgressView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	private float mMaxCount;
	private float mCurrentCount;

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		mMaxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		mCurrentCount = currentCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A corner radius of half the height makes both ends fully round.
		float round = getHeight() / 2f;
		// The paint is shared with the bar, so the previous frame's gradient must be cleared
		// before the track is drawn in a flat colour.
		mPaint.setShader(null);
		mPaint.setColor(0xFFDDDDDD);
		mRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(mRect, round, round, mPaint);
		if (mMaxCount > 0) {
			float width = getWidth() * mCurrentCount / mMaxCount;
			// The gradient spans only the filled width, so both end colours always show; 30 of 100
			// on a 300-pixel view runs the gradient over 0 to 90 pixels.
			mPaint.setShader(new LinearGradient(0, 0, width, 0, 0xFF43A047, 0xFF1E88E5,
					Shader.TileMode.CLAMP));
			mRect.set(0, 0, width, getHeight());
			canvas.drawRoundRect(mRect, round, round, mPaint);
		}
	}
}
