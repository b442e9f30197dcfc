/*
 * Draws a grid of vehicle control tiles, one per VehicleServiceDomain. Each tile's icon comes from
 * its service config code and status, and divider lines are set for a three-column layout. The
 * caller supplies the services through setmNeedServiceDomains and may switch the air-conditioning
 * tile between level icons and two-state icons with setmIsAirOpenMode. The engine tile also
 * depends on the vehicle mode stored in PrefHelper. Divider visibility is derived only from the
 * list size and the position, so it stays correct whatever order the services come in.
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
import ixlavik.zotye.app.androidn.utils.PrefHelper;

import java.util.List;

public class HomeControl2Adapter extends BaseAdapter {
	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

	private List<VehicleServiceDomain> mNeedServiceDomains;

	private int[] imageIds = { R.mipmap.ic_control2_doorow_open,
			R.mipmap.ic_control2_engier_close,
			R.mipmap.ic_control2_window_open,
			R.mipmap.ic_control2_air_close, R.mipmap.ic_control2_sky_close,
			R.mipmap.ic_control2_trunk_close };

	/**
	 * When true, the air tile shows a level icon for each of statuses 1 to 6; when false, it only
	 * tells status 1 apart from the rest.
	 */
	private boolean mIsAirOpenMode;

	public void setmNeedServiceDomains(
			List<VehicleServiceDomain> mNeedServiceDomains) {
		this.mNeedServiceDomains = mNeedServiceDomains;
	}

	/**
	 * Read on each getView, so a change shows once the views are rebound.
	 */
	public void setmIsAirOpenMode(boolean mIsAirOpenMode) {
		this.mIsAirOpenMode = mIsAirOpenMode;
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
					R.layout.sirun_control_layout2_item, null);
			holder = new ViewHolder();
			// hLineView and vLineView are plain Views that serve as the tile's horizontal and
			// vertical dividers.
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

		VehicleServiceDomain serviceDomain = mNeedServiceDomains.get(position);
		// Each branch compares the config code with a VehicleService constant. In most branches
		// status 1 picks the open icon and any other status the closed one.
		if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_HOUBEIXIANG) {
			if (serviceDomain.getServiceStatus() == 1) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_trunk_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_trunk_close);
			}
		} else if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHECHUANG) {
			if (serviceDomain.getServiceStatus() == 1) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_window_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_window_close);
			}
		} else if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_KONGTIAO) {
			// Example: status 4 gives ic_control2_air_open4, status 0 gives
			// ic_control2_air_open_old, and status 7 or -1 gives ic_control2_air_close_old.
			if(mIsAirOpenMode){
				 if (serviceDomain.getServiceStatus() == 1) {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_air_open1);
				} else if (serviceDomain.getServiceStatus() == 2) {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_air_open2);
				}else if (serviceDomain.getServiceStatus() == 3) {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_air_open3);
				}else if (serviceDomain.getServiceStatus() == 4) {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_air_open4);
				}else if (serviceDomain.getServiceStatus() == 5) {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_air_open5);
				}else if (serviceDomain.getServiceStatus() == 6) {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_air_open6);
				}else if (serviceDomain.getServiceStatus() == 0) {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_air_open_old);
				}else {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_air_close_old);
				}
			}else{
				if (serviceDomain.getServiceStatus() == 1) {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_air_open_old);
				}else {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_air_close_old);
				}
			}
		} else if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_TIANCHUANG) {
			if (serviceDomain.getServiceStatus() == 1) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_sky_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_sky_close);
			}
		} else if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_FADONGJI) {
			// For vehicle mode "A02E" the engine tile uses the ic_control_3 pair, with status 1
			// giving off3 and any other status on3. equals is called on the stored mode, so that
			// mode must not be null.
			if(PrefHelper.getVehicleMode(SirunAppAplication.getInstance()).equals("A02E")){
				 if (serviceDomain.getServiceStatus() == 1) {
					 holder.imageView
							.setBackgroundResource(R.mipmap.ic_control_3_off3);
					} else {
						holder.imageView
								.setBackgroundResource(R.mipmap.ic_control_3_on3);
					}
			}else{
				if (serviceDomain.getServiceStatus() == 1) {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_engier_open);
				} else {
					holder.imageView
							.setBackgroundResource(R.mipmap.ic_control2_engier_close);
				}	
			}
		} else if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHEMEN) {
			if (serviceDomain.getServiceStatus() == 1) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_doorow_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_doorow_close);
			}
		} else if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_SEAT) {
			if (serviceDomain.getServiceStatus() == 1) {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_seat_open);
			} else {
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control2_seat_close);
			}
		}
		// Three-column grid: no divider below the last row or right of the last column
		if (mNeedServiceDomains.size() <= 3) {
			// One row: no horizontal lines at all, and position 2 is the only tile without a
			// vertical line.
			holder.hLineView.setVisibility(View.GONE);
			if (position == 2) {
				holder.vLineView.setVisibility(View.GONE);
			} else {
				holder.vLineView.setVisibility(View.VISIBLE);
			}
		} else if (mNeedServiceDomains.size() > 3
				&& mNeedServiceDomains.size() <= 6) {
			// Two rows for four to six items: positions 0 to 2 form the top row and get a line
			// below. With five items, positions 3 and 4 have no horizontal line and both keep
			// their vertical line.
			if (position <= 2) {
				holder.hLineView.setVisibility(View.VISIBLE);
			} else {
				holder.hLineView.setVisibility(View.GONE);
			}
			// Positions 2 and 5 end a row, so they lose the vertical line on their right.
			if (position == 2 || position == 5) {
				holder.vLineView.setVisibility(View.GONE);
			} else {
				holder.vLineView.setVisibility(View.VISIBLE);
			}
		}else if (mNeedServiceDomains.size() > 6
				&& mNeedServiceDomains.size() <= 9) {
			// Three rows for seven to nine items: the first six positions get a bottom line and
			// the last row (6 to 8) does not. Positions 2, 5 and 8 end their rows.
			if (position <= 5) {
				holder.hLineView.setVisibility(View.VISIBLE);
			} else {
				holder.hLineView.setVisibility(View.GONE);
			}
			if (position == 2 || position == 5 || position==8) {
				holder.vLineView.setVisibility(View.GONE);
			} else {
				holder.vLineView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		View hLineView;
		View vLineView;
	}
}
