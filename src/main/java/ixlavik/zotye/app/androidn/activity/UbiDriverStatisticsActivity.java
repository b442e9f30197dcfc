/*
 * Shows one month's driving statistics for the user's vehicle and lets the user step through years
 * for that same month. Setup runs in order: onCreate builds the loading dialog, initView binds
 * views and click listeners, and initData sets the year and month and sends the first request. The
 * request's success handler parses the JSON reply into mStatisticsDomain, and initDataToView then
 * fills the text views, the pie chart, the four ring bars and the four linear bars from that one
 * object. Year arrow clicks and the public month setter change mHandleYear or mCurMonth and send
 * the request again, so the views always show the last successful reply.
 */
package ixlavik.zotye.app.androidn.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.domian.UbiStatisticsDomain;
import ixlavik.zotye.app.androidn.fragment.UbiDriverStatisticsFragment1;
import ixlavik.zotye.app.androidn.fragment.UbiDriverStatisticsFragment2;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.DensityUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.widget.CustomViewPager;
import ixlavik.zotye.app.androidn.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

/**
 * @Description: Ubi驾驶统计
 */
public class UbiDriverStatisticsActivity extends FragmentActivity implements
		View.OnClickListener, OnChartValueSelectedListener {

	private LinearLayout mBackLayout;

	private LinearLayout mLeftLayout;

	private LinearLayout mRightLayout;

	private TextView mScoreView; // 月度评分

	private TextView mYearView; // 年份

	private TextView mKmView; // 里程

	private TextView mTimeView; // 时间

	private TextView mDKmView; // 日均

	private TextView mASpeedView; // 平均速度

	private TextView mMSpeedView; // 最高速度

	private TextView mDTimeView; // 日均时间

	private TextView mRound1View;

	private TextView mRound2View;

	private TextView mRound3View;

	private TextView mRound4View;

	private CustomViewPager mCustomViewpager;

	private List<Fragment> mTabPagerList;

	private MyPagerAdapter mPagerAdapter;

	private PieChart mPieCHart;

	private RoundProgressBar mRoundBar1;

	private RoundProgressBar mRoundBar2;

	private RoundProgressBar mRoundBar3;

	private RoundProgressBar mRoundBar4;

	private ProgressBar mProBar1;

	private ProgressBar mProBar2;

	private ProgressBar mProBar3;

	private ProgressBar mProBar4;

	/**
	 * Holds the last successfully parsed reply and is null until the first one arrives; every
	 * view-filling method reads from it, so none of them may run before a reply is parsed.
	 */
	private UbiStatisticsDomain mStatisticsDomain;

	/**
	 * The real current year, fixed when the screen is created; it is the upper bound for year
	 * navigation.
	 */
	private int mCurYear;

	/**
	 * The year whose statistics are requested and shown; it starts at mCurYear and is moved by the
	 * year arrows.
	 */
	private int mHandleYear;

	/**
	 * The month number 1 to 12 used in every request, including requests for other years.
	 */
	private int mCurMonth;

	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ubi_driver_statistics);
		// The dialog must exist before initView runs, because initView leads through initData to
		// sendDriverStatisticsRequest, which calls show() on it at once.
		mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
		initView();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.ubi_driver_statistics_back);
		mLeftLayout = (LinearLayout) findViewById(R.id.ubi_driver_statistics_left);
		mRightLayout = (LinearLayout) findViewById(R.id.ubi_driver_statistics_right);
		mScoreView = (TextView) findViewById(R.id.ubi_driver_statistics_score);
		mYearView = (TextView) findViewById(R.id.ubi_driver_statistics_year);
		mKmView = (TextView) findViewById(R.id.ubi_driver_statistics_km);
		mTimeView = (TextView) findViewById(R.id.ubi_driver_statistic_time);
		mDKmView = (TextView) findViewById(R.id.ubi_driver_statistic_daykm);
		mASpeedView = (TextView) findViewById(R.id.ubi_driver_statistics_avgspeed);
		mMSpeedView = (TextView) findViewById(R.id.ubi_driver_statistic_morespeed);
		mDTimeView = (TextView) findViewById(R.id.ubi_driver_statistic_daytime);
		mRound1View = (TextView) findViewById(R.id.ubi_driver_statistics_roundvalue1);
		mRound2View = (TextView) findViewById(R.id.ubi_driver_statistics_roundvalue2);
		mRound3View = (TextView) findViewById(R.id.ubi_driver_statistics_roundvalue3);
		mRound4View = (TextView) findViewById(R.id.ubi_driver_statistics_roundvalue4);
		mCustomViewpager = (CustomViewPager) findViewById(R.id.ubi_driver_statistics_pager);
		mPieCHart = (PieChart) findViewById(R.id.ubi_driver_statistics_pie);
		mRoundBar1 = (RoundProgressBar) findViewById(R.id.ubi_driver_statistics_roundbar1);
		mRoundBar2 = (RoundProgressBar) findViewById(R.id.ubi_driver_statistics_roundbar2);
		mRoundBar3 = (RoundProgressBar) findViewById(R.id.ubi_driver_statistics_roundbar3);
		mRoundBar4 = (RoundProgressBar) findViewById(R.id.ubi_driver_statistics_roundbar4);
		mProBar1 = (ProgressBar) findViewById(R.id.ubi_driver_statistic_probar1);
		mProBar2 = (ProgressBar) findViewById(R.id.ubi_driver_statistic_probar2);
		mProBar3 = (ProgressBar) findViewById(R.id.ubi_driver_statistic_probar3);
		mProBar4 = (ProgressBar) findViewById(R.id.ubi_driver_statistic_probar4);
		mBackLayout.setOnClickListener(this);
		mLeftLayout.setOnClickListener(this);
		mRightLayout.setOnClickListener(this);

		initData();
	}

	private void initData() {
		Calendar c = Calendar.getInstance();
		mCurYear = c.get(Calendar.YEAR);
		mHandleYear = mCurYear;
		// Calendar months start at zero, so one is added to get 1 to 12, the form the request date
		// needs.
		mCurMonth = c.get(Calendar.MONTH) + 1;
		mYearView.setText(mCurYear + "");

		// The request is asynchronous, so the pager is set up below while the reply is still
		// pending.
		sendDriverStatisticsRequest();

		mTabPagerList = new ArrayList<Fragment>();
		mTabPagerList.add(new UbiDriverStatisticsFragment1());
		mTabPagerList.add(new UbiDriverStatisticsFragment2());

		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mCustomViewpager.setAdapter(mPagerAdapter);
		// Months 7 to 12 open the second pager page and months 1 to 6 the first; for example,
		// month 8 selects page 1.
		if (mCurMonth > 6) {
			mCustomViewpager.setCurrentItem(1);
		} else {
			mCustomViewpager.setCurrentItem(0);
		}
	}

	/**
	 * Sends the month request and always shows the loading dialog first; the success or failure
	 * handler is what closes it.
	 */
	private void sendDriverStatisticsRequest() {
		mLoadingDialog.show();
		String date = null;
		// Builds the first day of the month as year, two-digit month and day "01": month 3 gives
		// year + "03" + "01", while month 11 needs no padding and gives year + "11" + "01".
		if (mCurMonth < 10) {
			date = mHandleYear + "0" + mCurMonth + "01";
		} else {
			date = mHandleYear + "" + mCurMonth + "01";
		}
		DLog.e("date" + date);

		String url = "vehicles/" + PrefHelper.getUserId(this) + "/"
				+ PrefHelper.getVehicleVin(this) + "/ubi/getMonthTrips/" + date;
		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				handleDriverStatisticsResultString(responseBody);
			}

			// On failure only the dialog is closed, so the views keep whatever values they showed
			// before.
			@Override
			public void onFailure(Throwable error, String responseBody) {
				mLoadingDialog.cancel();
			}
		});
	}

	private void handleDriverStatisticsResultString(String resultString) {
		DLog.e(resultString);
		// The dialog is cancelled before parsing, so it closes before the reply is checked.
		mLoadingDialog.cancel();
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// The reply must be a JSON object with an integer "result". Only result 1 with a non-empty
		// "srresult" replaces mStatisticsDomain and refreshes the views; any other reply leaves
		// the previous values on screen.
		if ((Integer) json.get("result") == 1) {
			String srresult = json.getString("srresult");
			if (!TextUtils.isEmpty(srresult)) {
				mStatisticsDomain = JSON.parseObject(srresult,
						UbiStatisticsDomain.class);
				initDataToView();
			}
		}
	}

	/**
	 * Fills the views from mStatisticsDomain and appends a unit to each raw value; for example, a
	 * mileage of "120" shows as "120km".
	 */
	private void initDataToView() {
		mScoreView.setText(mStatisticsDomain.getMonthLevel());
		mKmView.setText(mStatisticsDomain.getMonthMileage() + "km");
		mTimeView.setText(mStatisticsDomain.getMonthSumTime() + "min");
		mDKmView.setText(mStatisticsDomain.getDayAvgMileage() + "km");
		mASpeedView.setText(mStatisticsDomain.getAvgSpeed() + "km/h");
		mMSpeedView.setText(mStatisticsDomain.getMaxSpeed() + "km/h");
		mDTimeView.setText(mStatisticsDomain.getDayAvgTime() + "min");
		initPieData();
		initRoundBar();
		initProgressbar();
	}

	/**
	 * Serves the two fragments from mTabPagerList, so that list must be filled before the adapter
	 * is attached, as initData does.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mTabPagerList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mTabPagerList.get(position);
		}
	}

	private void initPieData() {
		// With percent values on, each slice's value is drawn as its share of the four-value total
		// rather than as the raw number.
		mPieCHart.setUsePercentValues(true);
		mPieCHart.getDescription().setEnabled(false);
		mPieCHart.setExtraOffsets(5, 5, 5, 5);

		mPieCHart.setDragDecelerationFrictionCoef(0.95f);

		mPieCHart.setDrawCenterText(false);

		mPieCHart.setDrawHoleEnabled(true);
		mPieCHart.setHoleColor(Color.WHITE);

		mPieCHart.setTransparentCircleColor(Color.WHITE);
		mPieCHart.setTransparentCircleAlpha(110);

		// Setting the hole and the transparent circle to the same 80 percent radius draws the
		// chart as a thin ring.
		mPieCHart.setTransparentCircleRadius(80f);
		mPieCHart.setHoleRadius(80f);

		mPieCHart.setRotationEnabled(true);
		mPieCHart.setRotationAngle(0);

		mPieCHart.setHighlightPerTapEnabled(true);

		mPieCHart.setOnChartValueSelectedListener(this);
		mPieCHart.setDrawEntryLabels(false);
		// The data is set before animateY, so the animation plays over the new slices.
		setPieData(4, 100);
		mPieCHart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

		Legend l = mPieCHart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(Legend.LegendOrientation.VERTICAL);
		l.setDrawInside(false);
		l.setEnabled(false);
	}

	/**
	 * Builds four slices from time values that arrive as strings; each string must parse as a
	 * float, or Float.parseFloat throws.
	 */
	private void setPieData(int count, float range) {
		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		float normalTime = Float.parseFloat(mStatisticsDomain.getNormalTime());
		float nightPeakTime = Float.parseFloat(mStatisticsDomain
				.getNightPeakTime());
		float morningRushTime = Float.parseFloat(mStatisticsDomain
				.getMorningRushTime());
		float nightTime = Float.parseFloat(mStatisticsDomain.getNightTime());
		// The order of the entries matches the color order below: normal time gets coal_b60,
		// evening peak coal_b61, morning rush coal_b62 and late night coal_b63.
		entries.add(new PieEntry(normalTime, "正常行驶时间"));
		entries.add(new PieEntry(nightPeakTime, "晚高峰驾驶时间"));
		entries.add(new PieEntry(morningRushTime, "早高峰驾驶时间"));
		entries.add(new PieEntry(nightTime, "深夜驾驶时间"));

		PieDataSet dataSet = new PieDataSet(entries, "Election Results");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		colors.add(getResources().getColor(R.color.coal_b60));
		colors.add(getResources().getColor(R.color.coal_b61));
		colors.add(getResources().getColor(R.color.coal_b62));
		colors.add(getResources().getColor(R.color.coal_b63));

		dataSet.setColors(colors);

		dataSet.setValueLinePart1OffsetPercentage(80.f);
		dataSet.setValueLinePart1Length(0.2f);
		dataSet.setValueLinePart2Length(0.4f);
		dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

		PieData data = new PieData(dataSet);
		// PercentFormatter labels each slice with its share; for example, times of 30, 10, 10 and
		// 0 show as 60%, 20%, 20% and 0%.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.BLACK);
		mPieCHart.setData(data);

		// undo all highlights
		mPieCHart.highlightValues(null);

		mPieCHart.invalidate();
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {

	}

	@Override
	public void onNothingSelected() {

	}

	/**
	 * Fills four ring bars from proportion strings that must be whole numbers, since
	 * Integer.parseInt rejects a value such as "12.5". Bars 1 and 3 show the "other" values with a
	 * 3 dp ring in coal_b63, and bars 2 and 4 show the user's own values with an 8 dp ring in
	 * coal_b60.
	 */
	private void initRoundBar() {
		// The label shows the raw string plus "%", so it matches the ring's value out of a maximum
		// of 100.
		mRound1View.setText(mStatisticsDomain.getOtherNightProportion() + "%");
		mRoundBar1.setProgress(Integer.parseInt(mStatisticsDomain
				.getOtherNightProportion()));
		mRoundBar1.setMax(100);
		mRoundBar1.setRoundWidth(DensityUtils.dip2px(this, 3));
		mRoundBar1.setCricleColor(getResources().getColor(R.color.coal_b64));
		mRoundBar1.setCricleProgressColor(getResources()
				.getColor(R.color.coal_b63));

		mRound2View.setText(mStatisticsDomain.getMyNightProportion() + "%");
		mRoundBar2.setProgress(Integer.parseInt(mStatisticsDomain
				.getMyNightProportion()));
		mRoundBar2.setMax(100);
		mRoundBar2.setRoundWidth(DensityUtils.dip2px(this, 8));
		mRoundBar2.setCricleColor(getResources().getColor(R.color.coal_b64));
		mRoundBar2.setCricleProgressColor(getResources().getColor(
				R.color.coal_b60));

		mRound3View
				.setText(mStatisticsDomain.getOtherFatigueProportion() + "%");
		mRoundBar3.setProgress(Integer.parseInt(mStatisticsDomain
				.getOtherFatigueProportion()));
		mRoundBar3.setMax(100);
		mRoundBar3.setRoundWidth(DensityUtils.dip2px(this, 3));
		mRoundBar3.setCricleColor(getResources().getColor(R.color.coal_b64));
		mRoundBar3.setCricleProgressColor(getResources()
				.getColor(R.color.coal_b63));

		mRound4View.setText(mStatisticsDomain.getMyFatigueProportion() + "%");
		mRoundBar4.setProgress(Integer.parseInt(mStatisticsDomain
				.getMyFatigueProportion()));
		mRoundBar4.setMax(100);
		mRoundBar4.setRoundWidth(DensityUtils.dip2px(this, 8));
		mRoundBar4.setCricleColor(getResources().getColor(R.color.coal_b64));
		mRoundBar4.setCricleProgressColor(getResources().getColor(
				R.color.coal_b60));

	}

	/**
	 * Sets the four linear bars in this order: the user's morning rush, the others' morning rush,
	 * the user's evening peak and the others' evening peak; each value must be a whole-number
	 * string.
	 */
	private void initProgressbar() {
		mProBar1.setProgress(Integer.parseInt(mStatisticsDomain
				.getMyMorningRushProportion()));
		mProBar2.setProgress(Integer.parseInt(mStatisticsDomain
				.getOtherMorningRushProportion()));
		mProBar3.setProgress(Integer.parseInt(mStatisticsDomain
				.getMyNightPeakProportion()));
		mProBar4.setProgress(Integer.parseInt(mStatisticsDomain
				.getOtherNightPeakProportion()));
	}

	// type 2 moves to the next year, any other type to the previous year
	private void handleYearClick(int type) {
		// Going forward stops at the current year: from mCurYear it only logs a message and sends
		// no request. Going back has no lower limit. For example, if mHandleYear is two years
		// before mCurYear, one forward click moves it one year ahead and requests that year.
		if (type == 2) {
			if (mHandleYear == mCurYear) {
				DLog.e("当前年不需要处理");
			} else {
				mHandleYear++;
				sendDriverStatisticsRequest();
			}
		} else {
			mHandleYear--;
			sendDriverStatisticsRequest();
		}
		// The label is refreshed on every click, even when the year did not change.
		mYearView.setText(mHandleYear + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ubi_driver_statistics_back:
			finish();
			break;
		case R.id.ubi_driver_statistics_left:
			handleYearClick(1);
			break;
		case R.id.ubi_driver_statistics_right:
			handleYearClick(2);
			break;
		default:
			break;
		}
	}

	public int getmCurMonth() {
		return mCurMonth;
	}

	/**
	 * Changing the month sends a new request at once for that month in the currently selected
	 * year; the value should be 1 to 12 so the date string keeps its two-digit month.
	 */
	public void setmCurMonth(int mCurMonth) {
		this.mCurMonth = mCurMonth;
		sendDriverStatisticsRequest();
	}

	/**
	 * Returns the year whose statistics are currently requested and shown.
	 */
	public int getmHandleYear() {
		return mHandleYear;
	}
}
