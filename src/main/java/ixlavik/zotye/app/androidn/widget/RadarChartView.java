/*
 * Draws a radar chart whose shape comes from setAxisNumb and setAxisTick, with labels and values
 * supplied by addData. Every setter invalidates, so onDraw repaints. onDraw draws the optional
 * grid of rings and spokes first, then a label at the tip of each axis, then the data polygon. The
 * data polygon is filled translucently and can have an outline and dots. x and y place point i at
 * angle 2πi/axisNumb clockwise from the top, and polygon joins those points. Values are scaled so
 * the largest one reaches the outer ring.
 */
package ixlavik.zotye.app.androidn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 雷达图：axisNumb 条轴从顶部起顺时针均分，axisTick 圈网格，数据按加入的顺序对应各轴，
 * 数值以数据中的最大值为满刻度，标签画在轴的外端
 */
public class RadarChartView extends View {

	private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Stays zero until setAxisNumb is called, and onDraw draws nothing while it is zero.
	 */
	private int mAxisNumb;
	/**
	 * If this is left at zero with gridding on, the ring loop does not run and only the spokes are
	 * drawn.
	 */
	private int mAxisTick;
	private boolean mGridding;
	private boolean mDot;
	private boolean mStroke;
	/**
	 * The two lists run in parallel: index i of each belongs to axis i.
	 */
	private List<String> mLabels = new ArrayList<String>();
	private List<Float> mValues = new ArrayList<Float>();

	public RadarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setColor(0xFFBBBBBB);
		mDataPaint.setColor(0xFF1E88E5);
		// This stroke width also sizes the dots, whose radius is twice it.
		mDataPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mTextPaint.setColor(0xFF333333);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAxisNumb(int axisNumb) {
		mAxisNumb = axisNumb;
		invalidate();
	}

	public void setAxisTick(int axisTick) {
		mAxisTick = axisTick;
		invalidate();
	}

	public void setGridding(boolean gridding) {
		mGridding = gridding;
		invalidate();
	}

	public void setDot(boolean dot) {
		mDot = dot;
		invalidate();
	}

	public void setStroke(boolean stroke) {
		mStroke = stroke;
		invalidate();
	}

	public void setTextSize(float textSize) {
		mTextPaint.setTextSize(textSize);
		invalidate();
	}

	/**
	 * Replaces the data; the map's iteration order is the axis order.
	 */
	public void addData(HashMap<String, Float> data) {
		mLabels.clear();
		mValues.clear();
		// HashMap iteration follows the keys' hashing, not insertion order, so the caller cannot
		// choose which axis a label lands on.
		for (Map.Entry<String, Float> entry : data.entrySet()) {
			mLabels.add(entry.getKey());
			mValues.add(entry.getValue());
		}
		invalidate();
	}

	public void refreshView() {
		invalidate();
	}

	private float x(float cx, float r, int i) {
		// sin gives x and minus cos gives y, so i = 0 points straight up and the indices go
		// clockwise on the y-down canvas; with 4 axes, i = 1 is at π/2, directly right of the
		// centre.
		return cx + (float) (r * Math.sin(2 * Math.PI * i / mAxisNumb));
	}

	private float y(float cy, float r, int i) {
		return cy - (float) (r * Math.cos(2 * Math.PI * i / mAxisNumb));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAxisNumb == 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Room outside the axes for the labels
		float radius = Math.min(cx, cy) - mTextPaint.getTextSize() * 2;
		if (mGridding) {
			for (int t = 1; t <= mAxisTick; t++) {
				// Ring t sits at t/axisTick of the radius; with 4 ticks the rings are at 25%, 50%,
				// 75% and 100%.
				canvas.drawPath(polygon(cx, cy, radius * t / mAxisTick, null), mLinePaint);
			}
			for (int i = 0; i < mAxisNumb; i++) {
				canvas.drawLine(cx, cy, x(cx, radius, i), y(cy, radius, i), mLinePaint);
			}
		}
		// Entries beyond axisNumb are ignored, both for the maximum and for the labels.
		int count = Math.min(mAxisNumb, mValues.size());
		// Because max starts at 0, negative values never become the maximum, and if all values are
		// 0 or below the data shape is skipped.
		float max = 0;
		for (int i = 0; i < count; i++) {
			max = Math.max(max, mValues.get(i));
		}
		float textOffset = mTextPaint.getTextSize();
		for (int i = 0; i < count; i++) {
			// Labels sit one text height beyond the outer ring, and adding a third of the text
			// size lowers the baseline toward the point.
			canvas.drawText(mLabels.get(i), x(cx, radius + textOffset, i),
					y(cy, radius + textOffset, i) + textOffset / 3, mTextPaint);
		}
		// polygon and the dot loop both read a value for every axis, so stopping here keeps them
		// from reading past the end of mValues.
		if (count < mAxisNumb || max <= 0) {
			return;
		}
		// A scale of radius/max puts each vertex at radius*value/max; with radius 200 and values
		// 5, 10 and 2.5, the vertices sit at 100, 200 and 50.
		Path path = polygon(cx, cy, radius / max, mValues);
		mDataPaint.setStyle(Paint.Style.FILL);
		// The alpha is lowered only for the fill and then restored, so the outline and the dots
		// are drawn opaque.
		mDataPaint.setAlpha(0x60);
		canvas.drawPath(path, mDataPaint);
		mDataPaint.setAlpha(0xFF);
		if (mStroke) {
			mDataPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, mDataPaint);
		}
		if (mDot) {
			mDataPaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < mAxisNumb; i++) {
				float r = radius * mValues.get(i) / max;
				canvas.drawCircle(x(cx, r, i), y(cy, r, i), mDataPaint.getStrokeWidth() * 2, mDataPaint);
			}
		}
	}

	/**
	 * A closed polygon over the axes; with values, each vertex is at scale * value, else at scale.
	 */
	private Path polygon(float cx, float cy, float scale, List<Float> values) {
		// The first vertex uses moveTo and the rest use lineTo; close() adds the edge from the
		// last axis back to the first.
		Path path = new Path();
		for (int i = 0; i < mAxisNumb; i++) {
			float r = values == null ? scale : scale * values.get(i);
			if (i == 0) {
				path.moveTo(x(cx, r, i), y(cy, r, i));
			} else {
				path.lineTo(x(cx, r, i), y(cy, r, i));
			}
		}
		path.close();
		return path;
	}
}
