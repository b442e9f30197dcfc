/*
 * Shows a fixed list of six maintenance-history rows, each holding a nested CustomListView filled
 * by a CarMaintainHistory2Adapter. No data list is set: getCount always returns 6. getView marks
 * the first and last rows through their top and bottom views and attaches a nested adapter to each
 * row.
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
import ixlavik.zotye.app.androidn.widget.CustomListView;

public class CarMaintainHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	public CarMaintainHistoryAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return 6;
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
		// New rows are inflated and their views cached in a holder tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.car_maintain_history_item, null);
			holder = new ViewHolder();
			holder.kmView = (TextView) convertView
					.findViewById(R.id.maintain_history_item_km);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.maintain_history_item_price);

			holder.allKmView = (TextView) convertView
					.findViewById(R.id.maintain_history_item_all_km);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.maintain_history_item_date);
			holder.listview = (CustomListView) convertView
					.findViewById(R.id.maintain_history_item_listview);
			holder.topView = convertView
					.findViewById(R.id.maintain_history_item_top);
			holder.bottomView = convertView
					.findViewById(R.id.maintain_history_item_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The top view appears only on the first row and the bottom view only at position 5, the
		// last of the six rows. Each branch also hides its view on other rows, so recycled rows
		// don't carry them over.
		if (position == 0) {
			holder.topView.setVisibility(View.VISIBLE);
		} else {
			holder.topView.setVisibility(View.GONE);
		}
		if (position == 5) {
			holder.bottomView.setVisibility(View.VISIBLE);
		} else {
			holder.bottomView.setVisibility(View.GONE);
		}
		// A new nested adapter is created and set on every bind, recycled rows included.
		CarMaintainHistory2Adapter adapter = new CarMaintainHistory2Adapter();
		holder.listview.setAdapter(adapter);
		return convertView;
	}

	private class ViewHolder {
		TextView kmView;
		TextView priceView;
		TextView allKmView;
		TextView dateView;
		CustomListView listview;
		View topView;
		View bottomView;
	}
}
