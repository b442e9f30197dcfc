/*
 * Fragment that shows one trip's details: start and end place and time, distance, duration, speed,
 * fuel, a map thumbnail and a score ring with two score bars. `onCreate` takes the trip source
 * from the host activity, and `onCreateView` inflates the layout and then calls `initView`, which
 * wires the views and calls `initData`. For a vehicle whose brand is "T600", every value comes
 * from the UBI trip object at once. Otherwise the fields come from the plain trip object, and the
 * score is fetched over HTTP. `handleScoreResultString` or the failure callback then calls
 * `setScoreData`, which sizes the bars at the next pre-draw.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.DriverTrackDetailManager;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.domian.UBITripDomain;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.DensityUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.widget.RoundProgressBar;
import ixlavik.zotye.app.androidn.widget.SpringProgressView;

import org.apache.http.Header;

public class DriverTrackDataFragment extends Fragment {

	private ImageView mCurScoreView, mPastScoreView, mMapView;
	private SpringProgressView mCurSpringView, mPastSpringView;
	private RoundProgressBar mRoundProgressBar;
	private FrameLayout mCurLayout;
	private TextView mStartView, mEndView, mStartTimeView, mEndTimeView,
			mDateView, mCurScoreTextView, mPastScoreTextView, mKmView,
			mDriverTimeView, mSpeedView, mOilView, mScoreView, mPriceView,
			mAvgPriceView, mAvgOilView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DriverTrackDetailManager mDeatilManager;
	private Dialog mLoadingDialog;
	private DriverTripDomain mTripDomain;
	private UBITripDomain mUbiTripDomain;
	/**
	 * Both default to 0 and stay 0 unless a score response reports success; they drive the ring,
	 * the texts and the bar widths, which assume a 0–100 range.
	 */
	private int mScore, mAverageScore;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must implement `DriverTrackDetailManager` or this cast throws
		// `ClassCastException`; the trip data is read from it later in `initData`.
		mDeatilManager = (DriverTrackDetailManager) getActivity();
		mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout params are not applied;
		// the container passed in is not used.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.driver_track_data, null);
		initView(view);
		return view;
	}

	private void initView(View view) {

		mRoundProgressBar = (RoundProgressBar) view
				.findViewById(R.id.track_data_roundbar);
		mRoundProgressBar.setRoundWidth(DensityUtils.dip2px(getActivity(), 6));
		mCurScoreView = (ImageView) view
				.findViewById(R.id.track_data_score_cur_surplus);
		mPastScoreView = (ImageView) view
				.findViewById(R.id.track_data_score_past_surplus);
		mCurSpringView = (SpringProgressView) view
				.findViewById(R.id.track_data_score_cur);
		mPastSpringView = (SpringProgressView) view
				.findViewById(R.id.track_data_score_past);
		mCurLayout = (FrameLayout) view
				.findViewById(R.id.track_data_score_cur_layout);
		mStartView = (TextView) view.findViewById(R.id.track_data_start);
		mStartTimeView = (TextView) view
				.findViewById(R.id.track_data_start_time);
		mEndView = (TextView) view.findViewById(R.id.track_data_end);
		mEndTimeView = (TextView) view.findViewById(R.id.track_data_end_time);
		mCurScoreTextView = (TextView) view
				.findViewById(R.id.track_data_cur_score);
		mPastScoreTextView = (TextView) view
				.findViewById(R.id.track_data_past_score);
		mKmView = (TextView) view.findViewById(R.id.track_data_driver_km);
		mDriverTimeView = (TextView) view
				.findViewById(R.id.track_data_driver_time);
		mSpeedView = (TextView) view.findViewById(R.id.track_data_avg_speed);
		mOilView = (TextView) view.findViewById(R.id.track_data_oil);
		mDateView = (TextView) view.findViewById(R.id.track_data_date);
		mMapView = (ImageView) view.findViewById(R.id.track_data_map);
		mScoreView = (TextView) view.findViewById(R.id.track_data_score);

		// Both bars and the ring share a scale of 100 so a score can be passed straight in as
		// progress; the bars start full and the overlays in `initViewLayout` cover the missing
		// part.
		mCurSpringView.setMaxCount(100);
		mCurSpringView.setCurrentCount(100);
		mPastSpringView.setMaxCount(100);
		mPastSpringView.setCurrentCount(100);
		mRoundProgressBar.setMax(100);

		initData();

	}

	private void initData() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(44))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance()
		.getmVehicleInfo();
		 // Only the exact brand string "T600" takes the UBI path; any other brand, including an
		 // empty one, uses the plain trip object and the score request.
		 if(!TextUtils.isEmpty(vehicleInfo.getBrand())
		 &&"T600".equals(vehicleInfo.getBrand())) {
				mUbiTripDomain = mDeatilManager.getmUbiTripDomain();
				// No null or empty check on this path. The start time must contain a space
				// followed by a time of at least five characters, e.g. "08:30:15" shows as
				// "08:30"; without the space, `dates[1]` throws `ArrayIndexOutOfBoundsException`.
				String[] dates = mUbiTripDomain.getStartTimes().split(" ");
				String date = dates[0];
				mDateView.setText(date);

				mStartView.setText(mUbiTripDomain.getStartStreet());

				String startTime = dates[1];
				mStartTimeView.setText(startTime.substring(0, 5).toString());
				String[] endDates = mUbiTripDomain.getEndTimes()
						.split(" ");
				String endTime = endDates[1];
				mEndTimeView.setText(endTime.substring(0, 5).toString());
				mEndView.setText(mUbiTripDomain.getEndStreet());

				// The level must be an integer string, or `parseInt` throws
				// `NumberFormatException`. The same text feeds the ring, the score labels and the
				// current-score text.
				mRoundProgressBar.setProgress(Integer.parseInt(mUbiTripDomain.getLevel()));
				mScoreView.setText(mUbiTripDomain.getLevel());
				mCurScoreTextView.setText(mUbiTripDomain.getLevel());
				mPastScoreTextView.setText(mUbiTripDomain.getHistoryLevel());

				// Units are appended to the raw values as given, with no rounding or formatting.
				mKmView.setText(mUbiTripDomain.getDriverMileage() + "km");
				mDriverTimeView.setText(mUbiTripDomain.getDriverTime() + "分钟");
				mSpeedView.setText(mUbiTripDomain.getAverageSpeed() + "KM/H");
				mOilView.setText(mUbiTripDomain.getFuel() + "L");
				
				imageLoader.displayImage(mUbiTripDomain.getImgUrl(),
						mMapView, options);

			} else {
				mTripDomain = mDeatilManager.getmTripDomain();
				// The request runs asynchronously, so the score views are filled later by the
				// callbacks while the rest of this branch continues.
				sendScoreRequest();
				imageLoader = ImageLoader.getInstance();
				options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new RoundedBitmapDisplayer(44))
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

				String startAllTime = mTripDomain.getStartTime();
				// Each time field is guarded for empty input, but a non-empty value still needs a
				// space and at least five characters after it.
				if (!TextUtils.isEmpty(startAllTime)) {
					String[] dates = startAllTime.split(" ");
					String date = dates[0];
					mDateView.setText(date);
					
					String startTime = dates[1];
					mStartTimeView.setText(startTime.substring(0, 5)
							.toString());
				}

				mStartView.setText(mTripDomain.getStartAdress());

				String endAllTime = mTripDomain.getEndTime();
				if (!TextUtils.isEmpty(endAllTime)) {
					String[] endDates = endAllTime.split(" ");
					String endTime = endDates[1];
					mEndTimeView.setText(endTime.substring(0, 5).toString());
				}

				mEndView.setText(mTripDomain.getStopAdress());

				if (!TextUtils.isEmpty(mTripDomain.getStartOdometer())
						&& !TextUtils.isEmpty(mTripDomain.getEndOdometer())) {
					// The difference is divided by 1000 in float arithmetic, e.g. start "12000"
					// and end "15500" give "3.5km". A non-numeric reading throws
					// `NumberFormatException`, and if either reading is empty the view keeps its
					// layout text.
					float startOdometer = Float.parseFloat(mTripDomain
							.getStartOdometer());
					float endOdometer = Float.parseFloat(mTripDomain
							.getEndOdometer());
					mKmView.setText((endOdometer - startOdometer) / 1000 + "km");
				}

				if (!TextUtils.isEmpty(startAllTime)
						&& !TextUtils.isEmpty(endAllTime)) {
					long startLong = CommonUtils.dataToLong(startAllTime);
					long endLong = CommonUtils.dataToLong(endAllTime);

					// Both timestamps are converted by `CommonUtils.dataToLong`, and their
					// difference is formatted by `CommonUtils.secondChangHM2`.
					mDriverTimeView.setText(CommonUtils
							.secondChangHM2(endLong - startLong));
				} else {
					mDriverTimeView.setText("--分");
				}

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

				// The thumbnail address is built from the stored user id and this trip's id; image
				// loading and caching follow `options`.
				String url = Urls.WEB_ULR + "/vehicles/" + PrefHelper.getUserId(SirunAppAplication.getInstance()) + "/" +
						mTripDomain.getTripId() + "/tripThumbnail";

				DLog.e("pic-url===" + url);
				imageLoader.displayImage(url, mMapView, options);
			}
	}
	
	private void sendScoreRequest() {
		// The loading dialog stays up until one of the two callbacks cancels it.
		mLoadingDialog.show();
		String url = Urls.WEB_ULR + "drivescore/score/" + mTripDomain.getTripId();
		SirunHttpClient.getUrl(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				handleScoreResultString(responseBody);
			}
			
			@Override
			public void onFailure(Throwable error, String responseBody) {
				// On failure the views are filled with the current scores, 0 unless an earlier
				// response set them.
				mLoadingDialog.cancel();
				setScoreData();
			}
		});
	}

	private void handleScoreResultString(String resultString) {
		mLoadingDialog.cancel();
		DLog.e(resultString);
		// `success` is cast to Integer and unboxed, so a missing key throws
		// `NullPointerException`. Only a value of 0 reads `score` and `average`; any other value
		// leaves the previous scores in place before the views are refreshed.
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int status = (Integer) json.get("success");
		if (status == 0) {
			mScore = json.getInteger("score");
			mAverageScore = json.getInteger("average");
		}
		setScoreData();
	}

	/**
	 * Writes the score texts and ring progress, then schedules the bar resize, which needs
	 * `mCurLayout`'s measured size.
	 */
	private void setScoreData() {
		mScoreView.setText(""+mScore);
		mRoundProgressBar.setProgress(mScore);
		mCurScoreTextView.setText(""+mScore);
		mPastScoreTextView.setText("" + mAverageScore);
		initViewLayout();
	}
	
	private void initViewLayout() {
		// The listener waits for a pre-draw pass because `mCurLayout`'s width and height are 0
		// before layout.
		ViewTreeObserver vto = mCurLayout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Once is enough: the new widths ask for another layout, which would come back here.
				mCurLayout.getViewTreeObserver().removeOnPreDrawListener(this);
				FrameLayout.LayoutParams curParams = (FrameLayout.LayoutParams) mCurScoreView
						.getLayoutParams();
				// Each overlay covers the share of the bar above the score. For example, `mScore`
				// 80 gives 0.2, so on a 500 px wide layout the overlay is 100 px; a score of 100
				// gives width 0. Both overlays use `mCurLayout`'s size.
				double curScore = (100 - mScore) / 100.0;
				double width = mCurLayout.getWidth() * curScore;
				curParams.width = (int) width;
				curParams.height = mCurLayout.getHeight();
				mCurScoreView.setLayoutParams(curParams);

				FrameLayout.LayoutParams pastParams = (FrameLayout.LayoutParams) mPastScoreView
						.getLayoutParams();
				double pastScore = (100 - mAverageScore) / 100.0;
				double pastWidth = mCurLayout.getWidth() * pastScore;
				pastParams.width = (int) pastWidth;
				pastParams.height = mCurLayout.getHeight();
				mPastScoreView.setLayoutParams(pastParams);
				
				// Returning true lets the current frame draw; the new params take effect on the
				// next layout.
				return true;
			}

			
		});

	}
}
