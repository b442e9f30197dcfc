/*
 * Shows a list of service outlets, each row with a name, an address, an expandable action bar and
 * a collected marker, and sends taps on the row's controls to a TextViewClickListener. On every
 * bind, getView reads the list and each item's open and isCollection flags, so a row's look
 * follows the item's state rather than whatever the recycled view last showed. setmMaintainDomains
 * must be called before the list is shown, and setTextViewClickListener before any tap, since
 * getCount and onClick use those fields without checks.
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
import ixlavik.zotye.app.androidn.domian.Maintain4SDomain;

import java.util.List;

public class CarMaintain4SAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Maintain4SDomain> mMaintainDomains;
	/**
	 * Receives every control tap; it is set through setTextViewClickListener.
	 */
	private TextViewClickListener mListener;

	public CarMaintain4SAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setmMaintainDomains(List<Maintain4SDomain> mMaintainDomains) {
		this.mMaintainDomains = mMaintainDomains;
	}

	@Override
	public int getCount() {
		return mMaintainDomains.size();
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
		// Inflation and the ten view lookups happen only for new rows; reused rows take their
		// holder from the tag.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.car_maintain_4s_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.maintain_4s_item_name);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.maintain_4s_item_address);
			holder.controlView = (ImageView) convertView
					.findViewById(R.id.maintain_4s_item_control);
			holder.controlLayout = (LinearLayout) convertView
					.findViewById(R.id.maintain_4s_item_control_layout);
			holder.mDeatilLayout = (LinearLayout) convertView
					.findViewById(R.id.maintain_4s_item_detail);
			holder.mOrderLayout = (LinearLayout) convertView
					.findViewById(R.id.maintain_4s_item_order);
			holder.mMobileLayout = (LinearLayout) convertView
					.findViewById(R.id.maintain_4s_item_mobile);
			holder.mCorrectLayout = (LinearLayout) convertView
					.findViewById(R.id.maintain_4s_item_correct);
			holder.lineView = convertView
					.findViewById(R.id.maintain_4s_item_line);
			holder.collectView = (ImageView) convertView
					.findViewById(R.id.maintain_4s_item_correct_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Maintain4SDomain m4sDomain = mMaintainDomains.get(position);
		holder.nameView.setText(m4sDomain.getMd_name());
		holder.addressView.setText(m4sDomain.getMd_address());

		// Only the final row shows the line view; with four items, only position 3 shows it. Other
		// rows hide it, so a recycled last row doesn't keep it.
		if (position == mMaintainDomains.size() - 1) {
			holder.lineView.setVisibility(View.VISIBLE);
		} else {
			holder.lineView.setVisibility(View.GONE);
		}

		// An open flag of 1 shows the action layout with the up arrow; any other value hides it
		// and shows the down arrow.
		if (m4sDomain.getOpen() == 1) {
			holder.controlLayout.setVisibility(View.VISIBLE);
			holder.controlView
					.setBackgroundResource(R.mipmap.ic_car_maintain_up);
		} else {
			holder.controlLayout.setVisibility(View.GONE);
			holder.controlView
					.setBackgroundResource(R.mipmap.ic_car_maintain_down);
		}

		// An isCollection value of 1 picks the filled collected icon; any other value picks the
		// plain one.
		if (m4sDomain.getIsCollection() == 1) {
			holder.collectView
					.setBackgroundResource(R.mipmap.ic_car_maintain_correct1);
		} else {
			holder.collectView
					.setBackgroundResource(R.mipmap.ic_car_maintain_correct);
		}

		// A new listener is made on each bind and attached to all five controls, so a recycled row
		// reports the position it now shows, not the one it was built for.
		OnTextViewClick viewClick = new OnTextViewClick(position);
		holder.controlView.setOnClickListener(viewClick);
		holder.mDeatilLayout.setOnClickListener(viewClick);
		holder.mOrderLayout.setOnClickListener(viewClick);
		holder.mMobileLayout.setOnClickListener(viewClick);
		holder.mCorrectLayout.setOnClickListener(viewClick);

		return convertView;
	}

	public void setTextViewClickListener(TextViewClickListener listener) {
		mListener = listener;
	}

	/**
	 * Holds one row's position and turns a tap into the listener method that matches the tapped
	 * view's id; ids outside the five cases are ignored.
	 */
	private class OnTextViewClick implements View.OnClickListener {
		private int position;

		public OnTextViewClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.maintain_4s_item_control:
				mListener.contorl(position);
				break;
			case R.id.maintain_4s_item_detail:
				mListener.detail(position);
				break;
			case R.id.maintain_4s_item_order:
				mListener.order(position);
				break;
			case R.id.maintain_4s_item_mobile:
				mListener.mobile(position);
				break;
			case R.id.maintain_4s_item_correct:
				mListener.correct(position);
				break;
			}
		}

	}

	/**
	 * Callback for the row controls; each method gets the adapter position of the tapped row.
	 */
	public interface TextViewClickListener {
		void contorl(int position);

		void detail(int positon);

		void order(int postion);

		void mobile(int positon);

		void correct(int postion);
	}

	private class ViewHolder {
		TextView nameView;
		TextView addressView;
		ImageView controlView;
		LinearLayout controlLayout;
		LinearLayout mDeatilLayout;
		LinearLayout mOrderLayout;
		LinearLayout mMobileLayout;
		LinearLayout mCorrectLayout;
		View lineView;
		ImageView collectView;
	}
}
