/*
 * Draws a gauge made of a 240-degree track, a second arc over the same start covering
 * mCreditValue/100 of that track, and a needle to the second arc's end. setCreditValueWithAnim
 * moves mCreditValue from its current value to the target over one second. It invalidates on every
 * frame, so onDraw repaints with each in-between value.
 */
package ixlavik.zotye.app.androidn.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 驾驶评分仪表盘：240度的刻度弧，0-100 分的进度弧和指针，分值变化时以动画走到新值
 */
public class DashboardView2 extends View {

	/**
	 * Canvas angles run clockwise from 3 o'clock, so 150 to 390 degrees passes over the top and
	 * leaves a 120-degree gap at the bottom.
	 */
	private static final float START_ANGLE = 150;
	private static final float SWEEP_ANGLE = 240;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	// The value currently drawn, moved by the animation
	private float mCreditValue;

	public DashboardView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCreditValueWithAnim(int creditValue) {
		// The animation starts from the value now drawn, and the target is not clamped: 150 would
		// sweep 240*150/100 = 360 degrees.
		ValueAnimator animator = ValueAnimator.ofFloat(mCreditValue, creditValue);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mCreditValue = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Eight dp is converted to pixels, and the radius takes off a full stroke width so the
		// stroke stays inside the view.
		float strokeWidth = 8 * getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - strokeWidth;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mPaint);
		// For example, a value of 75 sweeps 240*75/100 = 180 degrees, so the arc ends at 150+180 =
		// 330 degrees.
		float sweep = SWEEP_ANGLE * mCreditValue / 100;
		mPaint.setColor(0xFF1E88E5);
		canvas.drawArc(mOval, START_ANGLE, sweep, false, mPaint);
		// 指针
		double angle = Math.toRadians(START_ANGLE + sweep);
		// The needle stops two stroke widths inside the arc, and its tip uses the same clockwise,
		// y-down angle as the arc's end.
		float length = radius - strokeWidth * 2;
		mPaint.setStrokeWidth(strokeWidth / 3);
		canvas.drawLine(cx, cy, cx + (float) (length * Math.cos(angle)),
				cy + (float) (length * Math.sin(angle)), mPaint);
	}
}
