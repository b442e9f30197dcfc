/*
 * Fills list rows that describe driving trips from a list of UBITripDomain objects: start and end
 * streets, times, mileage, a score and a rounded thumbnail loaded through Universal Image Loader.
 * The list comes in through setmUbiTripDomains. getView reuses rows through a holder stored in the
 * view's tag, so each bind writes every field it fills, including blanks when a time is missing.
 */
package ixlavik.zotye.app.androidn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.UBITripDomain;

import java.util.List;

public class DriverTrackUBIAdapter extends BaseAdapter {
	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Shared by all rows: images are cached in memory and on disk, decoded as RGB_565 (two bytes
	 * per pixel), drawn with rounded corners of radius 44 and stretched to the view's exact size.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(44))
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	private List<UBITripDomain> mUbiTripDomains;

	/**
	 * Set this before the list is shown, because getCount reads this list directly.
	 */
	public void setmUbiTripDomains(List<UBITripDomain> mUbiTripDomains) {
		this.mUbiTripDomains = mUbiTripDomains;
	}

	@Override
	public int getCount() {
		return mUbiTripDomains.size();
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
		// A fresh row is inflated and its child views are looked up once, then kept in the tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.driver_track_item, null);
			holder = new ViewHolder();
			holder.dateView = (TextView) convertView
					.findViewById(R.id.driver_track_item_date);
			holder.picView = (ImageView) convertView
					.findViewById(R.id.driver_track_item_pic);
			holder.startView = (TextView) convertView
					.findViewById(R.id.driver_track_item_start);
			holder.startTimeView = (TextView) convertView
					.findViewById(R.id.driver_track_item_start_time);
			holder.kmView = (TextView) convertView
					.findViewById(R.id.driver_track_item_kl);
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.driver_track_item_score);
			holder.endTiemView = (TextView) convertView
					.findViewById(R.id.driver_track_item_end_time);
			holder.endView = (TextView) convertView
					.findViewById(R.id.driver_track_item_end);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UBITripDomain tripDomain=mUbiTripDomains.get(position);
		String startAllTime=tripDomain.getStartTimes();
		if(!TextUtils.isEmpty(startAllTime)){
			// Expects a date and a time separated by one space, such as "yyyy-MM-dd HH:mm:ss". The
			// date keeps everything after its first five characters, giving "MM-dd", and the time
			// keeps its first five, giving "HH:mm".
			String[] dates=startAllTime.split(" ");
			String date=dates[0];
			String date2=date.substring(5,date.length()).toString();
			holder.dateView.setText(date2);
			String startTime=dates[1];
			String startTime2=startTime.substring(0, 5).toString();
			holder.startTimeView.setText(startTime2);
		}else{
			// a recycled row must not keep another trip's date and time
			holder.dateView.setText("");
			holder.startTimeView.setText("");
		}
		holder.startView.setText(tripDomain.getStartStreet());
		// Mileage is shown as it is with a "km" suffix, so a value of 12.5 reads "12.5km".
		holder.kmView.setText(tripDomain.getDriverMileage()+"km");
		String endAllTime=tripDomain.getEndTimes();
		if(!TextUtils.isEmpty(endAllTime)){
			// Only the time of day of the end is shown; the date part is dropped.
			String[] endDates=endAllTime.split(" ");
			String endTime=endDates[1];
			String endTime2=endTime.substring(0, 5).toString();
			holder.endTiemView.setText(endTime2);
		}else{
			holder.endTiemView.setText("");
		}
		holder.endView.setText(tripDomain.getEndStreet());
		// The score row shows the value from getDriverTime followed by 分.
		holder.scoreView.setText(tripDomain.getDriverTime()+"分");
		String url=tripDomain.getImgUrl();
		// Called on every bind so that a reused ImageView is pointed at this trip's url.
		imageLoader.displayImage(url, holder.picView, options);
		return convertView;
	}

	private class ViewHolder {
		TextView dateView;
		ImageView picView;
		TextView startView;
		TextView startTimeView;
		TextView kmView;
		TextView scoreView;
		TextView endTiemView;
		TextView endView;
		TextView oilView;
	}
}
