/*
 * Draws a two-column grid of vehicle control tiles from a list of VehicleServiceDomain objects,
 * giving each tile an icon for its service config code and status, plus divider lines. getView
 * first sets a default icon for the position from imageIds, then replaces it when the service code
 * matches one of the handled codes. Finally it sets the dividers from the position alone.
 */
package ixlavik.zotye.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.config.Constants.VehicleService;
import ixlavik.zotye.app.androidn.domian.VehicleServiceDomain;

import java.util.List;

public class HomeControl3Adapter extends BaseAdapter {
	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

	private List<VehicleServiceDomain> mNeedServiceDomains;

	/**
	 * Default icons indexed by position. With five entries, the list must hold at most five
	 * services, or imageIds[position] throws ArrayIndexOutOfBoundsException.
	 */
	private int[] imageIds = { R.mipmap.ic_control3_door_close,
			R.mipmap.ic_control3_window_close,
			R.mipmap.ic_control3_blow_close, R.mipmap.ic_control3_light_close,
			R.mipmap.ic_control3_trunk_close };

	/**
	 * getCount reads this list's size, so set it before the grid asks for tiles.
	 */
	public void setmNeedServiceDomains(
			List<VehicleServiceDomain> mNeedServiceDomains) {
		this.mNeedServiceDomains = mNeedServiceDomains;
	}

	@Override
	public int getCount() {
		return mNeedServiceDomains.size();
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
					R.layout.sirun_control_layout3_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.control_item_imageview);
			holder.hLineView = convertView
					.findViewById(R.id.control_item_hline);
			holder.vLineView = convertView
					.findViewById(R.id.control_item_vline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set first so that a service whose code matches no branch still gets a closed icon for
		// its slot, instead of the icon from a recycled row.
		holder.imageView.setBackgroundResource(imageIds[position]);
		VehicleServiceDomain serviceDomain = mNeedServiceDomains.get(position);
		// Status 1 selects the open icon; 0 or any other value selects the closed one.
		if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_HOUBEIXIANG) {
			if (serviceDomain.getServiceStatus() == 1) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_trunk_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_trunk_close);
			}
		} else if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHECHUANG) {
			if (serviceDomain.getServiceStatus() == 1) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_window_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_window_close);
			}
		} else if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_DADENG) {
			if (serviceDomain.getServiceStatus() == 1) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_light_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_light_close);
			}
		} else if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHEMEN) {
			if (serviceDomain.getServiceStatus() == 1) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_door_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_door_close);
			}
		} else if (serviceDomain.getServiceConfigCode() == 10011) {
			if (serviceDomain.getServiceStatus() == 1) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_blow_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_blow_close);
			}
		}
		// Two-column grid dividers
		if (position <= 3) {
			holder.hLineView.setVisibility(View.VISIBLE);
		} else {
			holder.hLineView.setVisibility(View.GONE);
		}
		// Positions 1 and 3 are right-hand tiles and lose their vertical line; position 4 keeps
		// it.
		if (position == 1 || position == 3) {
			holder.vLineView.setVisibility(View.GONE);
		} else {
			holder.vLineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		View hLineView;
		View vLineView;
	}
}
