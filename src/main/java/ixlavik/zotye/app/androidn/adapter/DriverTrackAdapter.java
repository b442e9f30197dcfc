/*
 * Fills trip rows with the date, start and end times, start and end addresses, distance, duration
 * and a thumbnail fetched over HTTP. On every bind, getView parses each DriverTripDomain's time
 * and odometer strings and clears each field whose source is missing, so a recycled row shows
 * nothing stale. The trip list comes from setTripDomains and must be set before getCount runs. The
 * thumbnail URL is built from the stored user id and the trip id, then passed to the shared
 * ImageLoader with options fixed in the constructor.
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
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;

import java.util.List;

public class DriverTrackAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<DriverTripDomain> tripDomains;
	private ImageLoader imageLoader;
	/**
	 * Built once: images are cached in memory and on disk, decoded as RGB_565, stretched to fit
	 * the view and drawn with rounded corners of radius 44.
	 */
	private DisplayImageOptions options;

	public DriverTrackAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(44))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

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
		if (convertView == null) {
			// Only new rows are inflated and searched for their views; recycled rows take the
			// holder from the tag.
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
		DriverTripDomain tripDomain = tripDomains.get(position);

		String dateStr = null;
		String timeStr = null;
		String startAllTime = tripDomain.getStartTime();
		// The start time must hold a date and a time separated by a space. The date keeps
		// everything after its fifth character and the time keeps its first five, so a yyyy-MM-dd
		// HH:mm:ss value shows as MM-dd and HH:mm.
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
		// The end time shows only when the start time is also present. Its time part is cut to its
		// first five characters in the same way.
		if (!TextUtils.isEmpty(startAllTime) && !TextUtils.isEmpty(endAllTime)) {
			String[] value = endAllTime.split(" ");
			endTimeStr = value[1];
			holder.endTiemView.setText(endTimeStr.substring(0, 5).toString());
		} else {
			holder.endTiemView.setText("");
		}
		holder.startView.setText(tripDomain.getStartAdress());
		holder.endView.setText(tripDomain.getStopAdress());

		// Distance is the odometer difference divided by 1000 with a km suffix; readings 12000 and
		// 15500 give 3.5km. Both readings must parse as floats.
		if (!TextUtils.isEmpty(tripDomain.getStartOdometer())
				&& !TextUtils.isEmpty(tripDomain.getEndOdometer())) {
			float startOdometer = Float.parseFloat(tripDomain
					.getStartOdometer());
			float endOdometer = Float.parseFloat(tripDomain.getEndOdometer());
			holder.kmView.setText((endOdometer - startOdometer) / 1000 + "km");
		} else {
			holder.kmView.setText("");
		}

		// The duration is the difference of the two values CommonUtils.dataToLong returns,
		// formatted by CommonUtils.secondChangHM2 into the score view.
		if (!TextUtils.isEmpty(startAllTime) && !TextUtils.isEmpty(endAllTime)) {
			long startTimes = CommonUtils.dataToLong(startAllTime);
			long endTimes = CommonUtils.dataToLong(endAllTime);
			holder.scoreView.setText(CommonUtils
					.secondChangHM2(endTimes - startTimes));
		} else {
			holder.scoreView.setText("");
		}

		// The thumbnail path is the web base, then vehicles, the user id from preferences, the
		// trip id and tripThumbnail. ImageLoader loads it asynchronously into the row's image
		// view.
		String url = Urls.WEB_ULR + "/vehicles/"
				+ PrefHelper.getUserId(SirunAppAplication.getInstance()) + "/"
				+ tripDomain.getTripId() + "/tripThumbnail";
		DLog.e("pic-url===" + url);
		imageLoader.displayImage(url, holder.picView, options);
		return convertView;
	}

	private class ViewHolder {
		TextView dateView;
		TextView kmView;
		TextView startView;
		TextView endView;
		TextView startTimeView;
		TextView endTiemView;
		TextView scoreView;
		TextView oilView;
		ImageView picView;
	}
}
