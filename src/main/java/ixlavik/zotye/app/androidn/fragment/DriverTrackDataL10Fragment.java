/*
 * Fragment that shows one trip's text details from the host activity's plain trip object: date,
 * start and end place and time, distance, duration, average speed and fuel. It follows the
 * non-"T600" path of `DriverTrackDataFragment`, but without a score request or thumbnail.
 * `onCreate` must run before `onCreateView`, because `initData` reads the trip through the
 * activity reference stored there.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.activity.DriverTrackDetailManager;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.utils.CommonUtils;

public class DriverTrackDataL10Fragment extends Fragment {

	private ImageView mMapView;
	private TextView mStartView, mEndView, mStartTimeView, mEndTimeView,
			mDateView, mKmView, mTravelTimeView, mSpeedView, mOilView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DriverTrackDetailManager mDeatilManager;
	private DriverTripDomain mTripDomain;
	private RelativeLayout mBackLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must implement `DriverTrackDetailManager` or this cast throws
		// `ClassCastException`.
		mDeatilManager = (DriverTrackDetailManager) getActivity();
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.driver_track_data_detail, null);
		initView(view);
		return view;
	}

	private void initView(View view) {

		mBackLayout = (RelativeLayout) view
				.findViewById(R.id.track_data_back_layout);
		mStartView = (TextView) view.findViewById(R.id.track_data_start);
		mStartTimeView = (TextView) view
				.findViewById(R.id.track_data_start_time);
		mEndView = (TextView) view.findViewById(R.id.track_data_end);
		mEndTimeView = (TextView) view.findViewById(R.id.track_data_end_time);
		mDateView = (TextView) view.findViewById(R.id.track_data_date);
		mKmView = (TextView) view.findViewById(R.id.track_data_driver_km);
		mTravelTimeView = (TextView) view
				.findViewById(R.id.track_data_driver_time);
		mSpeedView = (TextView) view.findViewById(R.id.track_data_avg_speed);
		mOilView = (TextView) view.findViewById(R.id.track_data_oil);
		mMapView = (ImageView) view.findViewById(R.id.track_data_map);

		// The back layout and the map image are hidden, so although the image options are built in
		// `initData`, no thumbnail is requested.
		mBackLayout.setVisibility(View.GONE);
		mMapView.setVisibility(View.GONE);

		initData();

	}

	private void initData() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(44))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		mTripDomain = mDeatilManager.getmTripDomain();

		String startAllTime = mTripDomain.getStartTime();
		if (!TextUtils.isEmpty(startAllTime)) {
			// A non-empty start time must have a space followed by at least five characters, e.g.
			// "08:30:15" shows as "08:30"; otherwise indexing or `substring` throws.
			String[] dates = startAllTime.split(" ");
			String date = dates[0];
			mDateView.setText(date);

			String startTime = dates[1];
			mStartTimeView.setText(startTime.substring(0, 5).toString());
		}

		mStartView.setText(mTripDomain.getStartAdress());

		String endAllTime = mTripDomain.getEndTime();
		if (!TextUtils.isEmpty(endAllTime)) {
			String[] endDates = endAllTime.split(" ");
			String endTime = endDates[1];
			mEndTimeView.setText(endTime.substring(0, 5).toString());
		}

		mEndView.setText(mTripDomain.getStopAdress());

		// Distance is (end − start) / 1000 in float arithmetic, e.g. "12000" and "15500" give
		// "3.5km". It is skipped when either reading is empty, which leaves the layout's text.
		if (!TextUtils.isEmpty(mTripDomain.getStartOdometer())
				&& !TextUtils.isEmpty(mTripDomain.getEndOdometer())) {
			float startOdometer = Float.parseFloat(mTripDomain
					.getStartOdometer());
			float endOdometer = Float.parseFloat(mTripDomain.getEndOdometer());
			mKmView.setText((endOdometer - startOdometer) / 1000 + "km");
		}

		// Duration is shown only when both times are present; otherwise the placeholder "--分" is
		// used.
		if (!TextUtils.isEmpty(startAllTime) && !TextUtils.isEmpty(endAllTime)) {
			long startLong = CommonUtils.dataToLong(startAllTime);
			long endLong = CommonUtils.dataToLong(endAllTime);

			mTravelTimeView
					.setText(CommonUtils.secondChangHM2(endLong - startLong));
		} else {
			mTravelTimeView.setText("--分");
		}

		// Speed and fuel are shown raw with a unit appended, with "--" placeholders for empty
		// values.
		if (!TextUtils.isEmpty(mTripDomain.getAverageSpeed())) {
			mSpeedView.setText(mTripDomain.getAverageSpeed() + "KM/H");
		} else {
			mSpeedView.setText("--KM/H");
		}

		if (!TextUtils.isEmpty(mTripDomain.getAverageFuelConsumption())) {
			mOilView.setText(mTripDomain.getAverageFuelConsumption() + "L");
		} else {
			mOilView.setText("--L");
		}
	}

}
