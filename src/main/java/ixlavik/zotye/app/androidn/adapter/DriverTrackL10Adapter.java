/*
 * Fills trip rows with the date, start and end times, and start and end addresses of each
 * DriverTripDomain, using a layout that has no distance, duration or picture fields. getView
 * parses the time strings on every bind and clears a field when its source is missing, so recycled
 * rows show nothing stale. The list from setTripDomains must be set before getCount is called.
 */
package ixlavik.zotye.app.androidn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;

import java.util.List;

public class DriverTrackL10Adapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<DriverTripDomain> tripDomains;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DriverTrackL10Adapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(44))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Keeps the caller's list reference, so changes to it appear only after the adapter is
	 * notified.
	 */
	public void setTripDomains(List<DriverTripDomain> tripDomains) {
		this.tripDomains = tripDomains;
	}

	@Override
	public int getCount() {
		return tripDomains.size();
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
		// New rows are inflated and their five text views cached in the tag; recycled rows reuse
		// them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.driver_track_l10_item,
					null);
			holder = new ViewHolder();
			holder.dateView = (TextView) convertView
					.findViewById(R.id.driver_track_item_date);
			holder.startView = (TextView) convertView
					.findViewById(R.id.driver_track_item_start);
			holder.startTimeView = (TextView) convertView
					.findViewById(R.id.driver_track_item_start_time);
			holder.endTiemView = (TextView) convertView
					.findViewById(R.id.driver_track_item_end_time);
			holder.endView = (TextView) convertView
					.findViewById(R.id.driver_track_item_end);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverTripDomain tripDomain = tripDomains.get(position);

		String dateStr = null;
		String timeStr = null;
		String startAllTime = tripDomain.getStartTime();
		// A start time of the form yyyy-MM-dd HH:mm:ss splits on the space into a date and a time.
		// The date drops its first five characters and the time keeps five, giving MM-dd and
		// HH:mm. Both parts must be present.
		if (!TextUtils.isEmpty(startAllTime)) {
			String[] value = startAllTime.split(" ");
			dateStr = value[0];
			holder.dateView.setText(dateStr.substring(5, dateStr.length())
					.toString());
			timeStr = value[1];
			holder.startTimeView.setText(timeStr.substring(0, 5).toString());
		} else {
			// a recycled row must not keep another trip's date and time
			holder.dateView.setText("");
			holder.startTimeView.setText("");
		}

		String endTimeStr = null;
		String endAllTime = tripDomain.getEndTime();
		// The end time shows only when both times are present. Its time part is cut to HH:mm;
		// otherwise the field is cleared.
		if (!TextUtils.isEmpty(startAllTime) && !TextUtils.isEmpty(endAllTime)) {
			String[] value = endAllTime.split(" ");
			endTimeStr = value[1];
			holder.endTiemView.setText(endTimeStr.substring(0, 5).toString());
		} else {
			holder.endTiemView.setText("");
		}
		// Addresses are set on every bind, so recycled rows always take the current trip's values.
		holder.startView.setText(tripDomain.getStartAdress());
		holder.endView.setText(tripDomain.getStopAdress());
		return convertView;
	}

	private class ViewHolder {
		TextView dateView;
		TextView startView;
		TextView endView;
		TextView startTimeView;
		TextView endTiemView;
	}
}
