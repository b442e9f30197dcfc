/*
 * Lays every item view of a ListAdapter side by side in one horizontal LinearLayout inside the
 * scroll view. setAdapter rebuilds the whole row at once, and no views are recycled.
 */
package ixlavik.zotye.app.androidn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of all the views of a ListAdapter.
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout mContainer;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer);
	}

	public void setAdapter(ListAdapter adapter) {
		// Clears the previous views so that a second call replaces the row instead of appending to
		// it.
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is null, so the adapter builds a fresh view for each item.
			mContainer.addView(adapter.getView(i, null, mContainer));
		}
	}
}
