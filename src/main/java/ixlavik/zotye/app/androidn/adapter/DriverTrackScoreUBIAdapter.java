/*
 * Binds a list of strings, each holding a category and a score joined by a hyphen, to two-text
 * rows of a list view. The caller hands over the list through setmScoreList before the view asks
 * for rows, and getView splits each entry when the row is bound.
 */
package ixlavik.zotye.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;

import java.util.List;

public class DriverTrackScoreUBIAdapter extends BaseAdapter {
	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
	private List<String> mScoreList;

	/**
	 * Must be called before the adapter is attached, since getCount reads the list's size with no
	 * null check.
	 */
	public void setmScoreList(List<String> mScoreList) {
		this.mScoreList = mScoreList;
	}

	@Override
	public int getCount() {
		return mScoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.driver_track_score_item, null);
			holder = new ViewHolder();
			holder.categoryView = (TextView) convertView
					.findViewById(R.id.score_item_category_view);
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.score_item_score_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries are formatted as "category-score"
		String scoreStr = mScoreList.get(position);
		// Example: "Braking-5" becomes ["Braking", "5"] and shows as "Braking" and "-5分". An entry
		// with no hyphen has no second part. If an entry has extra hyphens, only the first two
		// parts are used, so "a-b-3" shows "a" and "-b分".
		String[] scorStrings = scoreStr.split("-");
		holder.categoryView.setText(scorStrings[0]);
		holder.scoreView.setText("-" + scorStrings[1] + "分");
		return convertView;
	}

	private class ViewHolder {
		TextView categoryView;
		TextView scoreView;
	}
}
