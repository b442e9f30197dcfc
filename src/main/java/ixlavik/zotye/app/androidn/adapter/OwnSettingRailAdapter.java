/*
 * Shows the user's geofences from a list of RailDomain records. Each row shows the fence name, its
 * radius or polygon mode, an on/off icon and its active schedule. Four tap targets per row are
 * forwarded by position to a host-supplied TextViewClickListener, so the adapter performs no edits
 * itself. setmRailDomains must run before the list is drawn, and setTextViewClickListener must run
 * before any tap.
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
import ixlavik.zotye.app.androidn.domian.RailDomain;

import java.util.List;

/**
 * 围栏列表展示适配器
 */
public class OwnSettingRailAdapter extends BaseAdapter {

	/**
	 * Held by reference, so later changes to the list appear only after notifyDataSetChanged.
	 */
	private List<RailDomain> mRailDomains;
	private LayoutInflater mInflater;

	/**
	 * Dereferenced with no null check, so a tap before setTextViewClickListener has been called
	 * throws.
	 */
	private TextViewClickListener mListener;

	public OwnSettingRailAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setmRailDomains(List<RailDomain> mRailDomains) {
		this.mRailDomains = mRailDomains;
	}

	@Override
	public int getCount() {
		return mRailDomains.size();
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
			convertView = mInflater.inflate(R.layout.own_setting_rail_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.rail_item_name);
			holder.editView = (TextView) convertView.findViewById(R.id.rail_item_rail_edit);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.rail_item_start_time);
			holder.editImageView = (ImageView) convertView.findViewById(R.id.rail_item_edit);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.rail_item_delete);
			holder.railView = (ImageView) convertView.findViewById(R.id.rail_item_rail);
			holder.scopeView = (TextView) convertView.findViewById(R.id.rail_item_scope);
			holder.statusView = (ImageView) convertView.findViewById(R.id.rail_item_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RailDomain railDomain = mRailDomains.get(position);
		holder.nameView.setText(railDomain.getFenceName());

		// Style 1 means radius mode, and the cast drops the fraction, so a radius of 2.7 shows as
		// "2km". Every other style is shown as polygon mode.
		if (railDomain.getFenceStyle() == 1) {
			holder.scopeView.setText("围栏范围：" + (int) railDomain.getFenceRadii() + "km      半径模式");
		} else {
			holder.scopeView.setText("多边形模式");
		}

		// Status 0 shows the closed icon, and any other value shows the open icon.
		if (railDomain.getFenceStatus() == 0) {
			holder.statusView.setBackgroundResource(R.mipmap.ic_own_rail_close);
		} else {
			holder.statusView.setBackgroundResource(R.mipmap.ic_own_rail_open);
		}

		// Joins the cycle text with the start and stop times. A cycle "A" from "08:00" to "18:00"
		// becomes the label plus "A      08:00-18:00".
		holder.startTimeView.setText("启用时间：" + railDomain.getFenceCycleStr() + "      " + railDomain.getFenceStartTimeVo() + "-" + railDomain.getFenceStopTimeVo());

		OnTextViewClick viewClick = new OnTextViewClick(position);
		holder.editImageView.setOnClickListener(viewClick);
		holder.deleteView.setOnClickListener(viewClick);
		holder.statusView.setOnClickListener(viewClick);
		holder.railView.setOnClickListener(viewClick);

		return convertView;
	}

	private class ViewHolder {
		TextView nameView, editView, startTimeView, scopeView;
		ImageView editImageView, deleteView, railView, statusView;
	}

	private class OnTextViewClick implements View.OnClickListener {

		private int position;

		public OnTextViewClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Maps the status icon to open and the fence image to see. Edit and delete go to the
			// callbacks of the same name.
			switch (v.getId()) {

			case R.id.rail_item_edit:

				mListener.edit(position);

				break;

			case R.id.rail_item_delete:

				mListener.delete(position);

				break;

			case R.id.rail_item_status:

				mListener.open(position);

				break;

			case R.id.rail_item_rail:

				mListener.see(position);

				break;

			default:
				break;
			}

		}

	}

	public void setTextViewClickListener(TextViewClickListener l) {
		mListener = l;
	}

	/**
	 * Implemented by the host. Each position it receives is an index into the list given to
	 * setmRailDomains.
	 */
	public interface TextViewClickListener {

		public void open(int position);

		public void edit(int position);

		public void delete(int position);

		public void see(int position);

	}
}
