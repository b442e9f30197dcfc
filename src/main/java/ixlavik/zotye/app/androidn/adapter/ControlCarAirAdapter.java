/*
 * Shows six air-mode icons, drawing the one that matches the current mode as open and the rest as
 * closed. The mode is held as a string set by setmAirMode and parsed again in every getView call.
 * A new mode therefore shows once the list rebinds its rows.
 */
package ixlavik.zotye.app.androidn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;

public class ControlCarAirAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Must be null, empty or an integer string; Integer.parseInt throws on anything else when a
	 * row is bound.
	 */
	private String mAirMode;

	public ControlCarAirAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setmAirMode(String mAirMode) {
		this.mAirMode = mAirMode;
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
		// Each row holds one image view, looked up once per inflated row and kept in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.control_car_air_item,
					null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.control_car_air_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null or empty mode leaves -1, which matches no position, so all six icons show closed.
		// For example, mode "3" parses to 3, and only position 2 gets its open image.
		int airType = -1;
		if (!TextUtils.isEmpty(mAirMode)) {
			airType = Integer.parseInt(mAirMode);
		}

		// Item at position n is highlighted when the air mode equals n + 1
		if (position == 0) {
			// Every branch sets a background in both cases, so a recycled view never keeps another
			// position's image.
			if (airType == 1) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air1_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air1_close);
			}
		} else if (position == 1) {
			if (airType == 2) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air2_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air2_close);
			}
		} else if (position == 2) {
			if (airType == 3) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air3_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air3_colse);
			}
		} else if (position == 3) {
			if (airType == 4) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air4_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air4_close);
			}
		} else if (position == 4) {
			if (airType == 5) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air5_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air5_close);
			}
		} else if (position == 5) {
			if (airType == 6) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air6_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_air6_close);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}
}
