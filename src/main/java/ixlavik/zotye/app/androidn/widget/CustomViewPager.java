/*
 * Wraps ViewPager so that one flag decides whether touch gestures reach the pager. While the flag
 * is off, both touch hooks return false without calling the superclass, so no swipe starts or is
 * intercepted.
 */
package ixlavik.zotye.app.androidn.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still changes the page.
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Starts true, so the pager behaves like a plain ViewPager until setPagingEnabled(false) is
	 * called.
	 */
	private boolean mPagingEnabled = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		mPagingEnabled = pagingEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The && short-circuits, so when paging is off super.onTouchEvent never sees the event.
		return mPagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves the touch to the page's own children instead of taking it as
		// a swipe.
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
