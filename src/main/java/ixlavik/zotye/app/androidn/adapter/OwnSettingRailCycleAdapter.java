/*
 * Shows the options of a fence's active-day cycle as rows, each with a time label and an icon that
 * reflects its status. The list is supplied through setmCycleDomains, which must be called before
 * the list is drawn. No tap handling is attached here, so anything that changes a status must
 * refresh this adapter itself.
 */
package ixlavik.zotye.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.RailCycleDomain;

import java.util.List;

/**
 * 围栏周期设置列表界面适配器
 */
public class OwnSettingRailCycleAdapter extends BaseAdapter {

	/**
	 * Held by reference. getCount reads it with no null check.
	 */
	private List<RailCycleDomain> mCycleDomains;
	private LayoutInflater mInflater;

	public OwnSettingRailCycleAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setmCycleDomains(List<RailCycleDomain> mCycleDomains) {
		this.mCycleDomains = mCycleDomains;
	}

	@Override
	public int getCount() {
		return mCycleDomains.size();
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
			convertView = mInflater.inflate(R.layout.own_setting_rail_cycle_item, null);
			holder = new ViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.rail_cycle_item_name);
			holder.categoryView = (ImageView) convertView.findViewById(R.id.rail_cycle_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RailCycleDomain cycleDomain = mCycleDomains.get(position);
		holder.timeView.setText(cycleDomain.getTime());
		// Status 1 shows the normal icon, and any other status shows the selected icon.
		if (cycleDomain.getStatus() == 1) {
			holder.categoryView.setBackgroundResource(R.mipmap.ic_own_car_normal);
		} else {
			holder.categoryView.setBackgroundResource(R.mipmap.ic_own_car_select);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView timeView;
		ImageView categoryView;
	}
}
