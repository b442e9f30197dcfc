/*
 * Lists map app names and lets the user mark one as the default. It reuses the auth-control row
 * layout with its control block hidden. The chosen name lives only in PrefHelper preferences, not
 * in the adapter. Each bind compares its row against the stored value, and a tap on a row's marker
 * writes that row's name and redraws every row.
 */
package ixlavik.zotye.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.utils.PrefHelper;

import java.util.List;

/**
 * 导航中心
 */
public class OwnSettingNavAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Held by reference. The same strings are displayed, compared with the stored default and
	 * written back on selection.
	 */
	private List<String> mMapList;

	public OwnSettingNavAdapter(Context context, List<String> mapList) {
		mContext = context;
		mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mMapList = mapList;
	}

	@Override
	public int getCount() {
		return mMapList.size();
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
			convertView = mInflater.inflate(R.layout.own_setting_control_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.setting_control_item_name);
			holder.openView = (TextView) convertView.findViewById(R.id.setting_control_item_control_open);
			holder.resetView = (TextView) convertView.findViewById(R.id.setting_control_item_control_reset);
			holder.selectedView = (ImageView) convertView.findViewById(R.id.setting_control_item_control_selected);
			holder.controlLayout = (LinearLayout) convertView.findViewById(R.id.setting_control_item_control_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This list only picks an entry, so the open and reset controls of the shared layout are
		// always hidden.
		holder.controlLayout.setVisibility(View.GONE);
		holder.nameView.setText(mMapList.get(position));

		// The match is on string equality with the stored default, so if two entries held the same
		// name, both would show as selected.
		if (PrefHelper.getDefultMap(mContext).equals(mMapList.get(position))) {
			holder.selectedView.setBackgroundResource(R.mipmap.ic_own_setting_selected);
		} else {
			holder.selectedView.setBackgroundResource(R.mipmap.ic_own_setting_unselected);
		}

		// Only the marker image reacts to taps, so tapping the name does nothing.
		OnTextViewClick viewClick = new OnTextViewClick(position);
		holder.selectedView.setOnClickListener(viewClick);

		return convertView;
	}

	private class OnTextViewClick implements View.OnClickListener {

		private int position;

		public OnTextViewClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.setting_control_item_control_selected:
				// The new default is stored before the redraw, so every row re-reads the updated
				// preference in getView.
				PrefHelper.setDefultMap(mContext, mMapList.get(position));
				notifyDataSetChanged();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Same field set as the control adapter's holder because the layout is shared.
	 */
	private class ViewHolder {
		TextView nameView;
		TextView openView;
		TextView resetView;
		ImageView selectedView;
		LinearLayout parentLayout;
		LinearLayout controlLayout;
	}

}
