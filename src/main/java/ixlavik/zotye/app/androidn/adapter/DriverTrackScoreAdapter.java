/*
 * Shows a list of scores, each parsed from a string of the form {"category":"score"} into a
 * category label and a score value. The list from setmDetailScores must be set before getCount
 * runs. Rows reuse their two text views through a holder kept in the tag.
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

public class DriverTrackScoreAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mDetailScores;

	public DriverTrackScoreAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setmDetailScores(List<String> mDetailScores) {
		this.mDetailScores = mDetailScores;
	}

	@Override
	public int getCount() {
		return mDetailScores.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.driver_track_score_item,
					null);
			holder = new ViewHolder();
			holder.categoryView = (TextView) convertView
					.findViewById(R.id.score_item_category_view);
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.score_item_score_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Braces and slashes are removed, the rest is split on colons, and each side loses its
		// first and last character, so {"speed":"90"} gives speed and 90. Each entry needs a
		// colon, with at least two characters on each side; anything after a second colon is
		// ignored.
		String string = mDetailScores.get(position).replace("{", "")
				.replace("}", "").replace("/", "");
		String[] values = string.split(":");
		holder.categoryView.setText(values[0]
				.substring(1, values[0].length() - 1));
		holder.scoreView.setText(values[1].substring(1,
				values[1].length() - 1));

		return convertView;
	}

	private class ViewHolder {
		TextView categoryView;
		TextView scoreView;
	}
}
