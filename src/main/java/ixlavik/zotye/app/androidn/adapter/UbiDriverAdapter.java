/*
 * Lists one day's driving trips for the insurance screen, each with start and end roads and times,
 * score, mileage and duration. Trips come from setTripItem and the day from setmCurDate, and both
 * must be set before the list is drawn. The day and month are split out of the one date string and
 * shown only on the first row.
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
import ixlavik.zotye.app.androidn.domian.UbiTripDomain2;

import java.util.List;

/**
 * 车险驾驶行程界面Adapter
 */
public class UbiDriverAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<UbiTripDomain2.TripItemBean> tripItem;

	/**
	 * Must have at least three dash-separated parts, where the second is shown as the month and
	 * the third as the day. With fewer parts, indexing the split array throws.
	 */
	private String mCurDate;

	public UbiDriverAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setTripItem(List<UbiTripDomain2.TripItemBean> tripItem) {
		this.tripItem = tripItem;
	}

	public void setmCurDate(String mCurDate) {
		this.mCurDate = mCurDate;
	}

	@Override
	public int getCount() {
		return tripItem.size();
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
			convertView = mInflater.inflate(R.layout.ubi_driver_item, null);
			holder = new ViewHolder();
			holder.dateView = (TextView) convertView.findViewById(R.id.ubi_driver_item_date);
			holder.monthView = (TextView) convertView.findViewById(R.id.ubi_driver_item_month);
			holder.startView = (TextView) convertView.findViewById(R.id.ubi_driver_item_start);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.ubi_driver_item_start_time);
			holder.endView = (TextView) convertView.findViewById(R.id.ubi_driver_item_end);
			holder.endTimeView = (TextView) convertView.findViewById(R.id.ubi_driver_item_end_time);
			holder.scoreView = (TextView) convertView.findViewById(R.id.ubi_driver_item_score);
			holder.kmView = (TextView) convertView.findViewById(R.id.ubi_driver_item_km);
			holder.timeView = (TextView) convertView.findViewById(R.id.ubi_driver_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// INVISIBLE rather than GONE keeps the date column's width, so later rows stay aligned
		// with the first.
		if (position == 0) {
			holder.dateView.setVisibility(View.VISIBLE);
			holder.monthView.setVisibility(View.VISIBLE);
		} else {
			holder.dateView.setVisibility(View.INVISIBLE);
			holder.monthView.setVisibility(View.INVISIBLE);
		}

		UbiTripDomain2.TripItemBean itemBean = tripItem.get(position);
		holder.startView.setText(itemBean.getTripStartRoadName());
		holder.startTimeView.setText(itemBean.getStartTime());
		holder.endView.setText(itemBean.getTripEndRoadName());
		holder.endTimeView.setText(itemBean.getEndTime());
		// Values are appended to their units as they are, so a level of 85 shows as "85分".
		holder.scoreView.setText(itemBean.getLevel() + "分");
		holder.kmView.setText(itemBean.getMileage() + "km");
		holder.timeView.setText(itemBean.getSumTime() + "min");

		// Every row shows the same date, so this split result is identical on each bind.
		String[] dates = mCurDate.split("-");
		holder.monthView.setText(dates[1] + "月");
		holder.dateView.setText(dates[2]);

		return convertView;
	}

	private class ViewHolder {
		TextView dateView, monthView, startView, startTimeView, endView, endTimeView, scoreView, kmView, timeView;
	}
}
