/*
 * Draws a full ring in one colour and, over it, an arc in a second colour that starts at 12
 * o'clock and sweeps clockwise by progress/max of 360 degrees. Each setter only stores its value
 * and invalidates. onDraw reads every value anew, so the setters can be called in any order.
 */
package ixlavik.zotye.app.androidn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：底环加上从顶部顺时针画出的进度弧
 */
public class RoundProgressBar extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	// Callers may set the progress before the max, so the max starts at 100 and progress is never
	// clamped.
	private int mMax = 100;
	private int mProgress;
	/**
	 * This is in pixels: the default is 3 dp converted, and setRoundWidth takes pixels directly.
	 */
	private float mRoundWidth;
	private int mCricleColor = 0xFFDDDDDD;
	private int mCricleProgressColor = 0xFF1E88E5;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoundWidth = 3 * getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	public void setRoundWidth(float roundWidth) {
		mRoundWidth = roundWidth;
		invalidate();
	}

	public void setCricleColor(int cricleColor) {
		mCricleColor = cricleColor;
		invalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		mCricleProgressColor = cricleProgressColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Half the stroke width is taken off so the stroke's outer edge meets the shorter side of
		// the view instead of being clipped.
		float radius = Math.min(cx, cy) - mRoundWidth / 2;
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mCricleColor);
		canvas.drawCircle(cx, cy, radius, mPaint);
		// A max of zero or below skips the arc, so the sweep never divides by zero.
		if (mMax > 0) {
			mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			mPaint.setColor(mCricleProgressColor);
			// -90 degrees is 12 o'clock on the canvas. 360f makes the division floating point: 1
			// of 3 sweeps 120 degrees, and 25 of 100 sweeps 90 degrees to 3 o'clock.
			canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
		}
	}
}
