/*
 * Shows one day of driving trips: score, mileage, total time, a score gauge and a list of trips.
 * The day starts as today. The left and right arrows move mCurDate back or forward one day, but
 * never past today, and each move reposts a request. The request sends the date as yyyyMMdd in a
 * JSON body to a vehicles/<userId>/<vin>/ubi/trips URL. handleDriverResultString turns the reply
 * into either initDataToView or setEmptyDayToView. Tapping a list row opens the detail screen with
 * the trip item at that position.
 */
package ixlavik.zotye.app.androidn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.adapter.UbiDriverAdapter;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.UbiTripDomain2;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.widget.DashboardView2;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class UbiDriverActivity extends BaseActivity {
	/******************** 内容 ********************/
	private LinearLayout mBackLayout;
	private ImageView mDetailView;

	private ImageView mLeftView;
	private TextView mDateView;
	private ImageView mRightView;

	private TextView mScoreView;
	private DashboardView2 mScroeBarView;

	private TextView mKmView;
	private TextView mTimeView;

	private ListView mListView;
	private LinearLayout mEmptyLayout;

	/**
	 * Today's date, fixed in initData, is the upper bound that handleDateSwitch checks before
	 * moving forward. mCurDate, the day shown, uses the same "yyyy-MM-dd" form.
	 */
	private String mTodayString;
	private String mCurDate;
	private UbiDriverAdapter mAdapter;
	// 请求到的数据
	private List<UbiTripDomain2.TripItemBean> tripItem;
	private UbiTripDomain2 mTripDomain;

	@Override
	public void initWidget() {
		setContentView(R.layout.ubi_driver);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// 标题
		mBackLayout = (LinearLayout) findViewById(R.id.ubi_driver_back);
		// ListView
		mEmptyLayout = (LinearLayout) findViewById(R.id.ubi_driver_empty);
		// 右侧
		mDetailView = (ImageView) findViewById(R.id.ubi_driver_detial);

		// 中间
		mLeftView = (ImageView) findViewById(R.id.ubi_driver_left);
		mRightView = (ImageView) findViewById(R.id.ubi_driver_right);
		mScoreView = (TextView) findViewById(R.id.ubi_driver_score);
		mDateView = (TextView) findViewById(R.id.ubi_driver_time);

		// 下面左侧
		mKmView = (TextView) findViewById(R.id.ubi_driver_km);
		mTimeView = (TextView) findViewById(R.id.ubi_driver_hour);

		mListView = (ListView) findViewById(R.id.ubi_driver_listview);
		// 评分
		mScroeBarView = (DashboardView2) findViewById(R.id.ubi_driver_scorebar);

		// 监听
		mDetailView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);

		// 监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the tripItem field, which initDataToView sets from the
				// latest reply, so it matches the rows only while the current adapter was built
				// from that same list.
				Intent detailIntent = new Intent(
						UbiDriverActivity.this,
						UbiDriverDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("trip_domain",
						tripItem.get(position));
				detailIntent.putExtras(bundle);
				startActivity(detailIntent);
			}
		});

		// 初始化数据
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 设置时间为今天
		Date d = new Date();
		// Both date strings share this pattern, so handleDateSwitch can detect today with a plain
		// string comparison and can parse mCurDate back with the same format.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		mCurDate = sdf.format(d);
		mTodayString = mCurDate;
		mDateView.setText(mCurDate);
		// 发送请求
		sendDriverRequest();
	}

	/**
	 * 发送请求
	 */
	private void sendDriverRequest() {
		// Shown on every request and cancelled in onFailure or at the start of
		// handleDriverResultString.
		getmLoadingDialog().show();
		Map<String, String> valueMap = new HashMap<String, String>();
		// The server date has no hyphens; "yyyy-MM-dd" becomes "yyyyMMdd". The map is sent as the
		// JSON body {"date": ...} with a UTF-8 JSON content type.
		String date = mCurDate.replace("-", "");
		// 添加请求的日期
		DLog.e("date" + date);

		valueMap.put("date", date);
		try {
			SirunHttpClient.post(
					this,
					Urls.WEB_ULR + "vehicles/"
							+ PrefHelper.getUserId(UbiDriverActivity.this)
							+ "/"
							+ PrefHelper
									.getVehicleVin(UbiDriverActivity.this)
							+ "/ubi/trips",
					new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result) {
							super.onSuccess(statusCode, headers, result);
							handleDriverResultString(result);
						}

						@Override
						public void onFailure(Throwable error, String result) {
							super.onFailure(error, result);
							Toast.makeText(UbiDriverActivity.this,"获取失败，请重试！", Toast.LENGTH_SHORT).show();
							getmLoadingDialog().cancel();
							mListView.setVisibility(View.GONE);
							mEmptyLayout.setVisibility(View.VISIBLE);
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	/**
	 * 处理返回结果
	 * 
	 * @param resultString
	 */
	private void handleDriverResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// The reply must be a JSON object with an integer "result"; the cast fails on any other
		// type.
		int result = (Integer) json.get("result");
		// Any other result empties the day, so the earlier day's trips and totals are not shown under
		// the new date.
		if (result == 1) {
			String srresult = json.getString("srresult");
			if (!TextUtils.isEmpty(srresult)) {
				// "srresult" is JSON stored as a string, so it is parsed again to read tripItem.
				JSONObject srJson = (JSONObject) JSON.parse(srresult);
				String tripItem = srJson.getString("tripItem");
				// Only the literal text "[]" counts as empty here. A missing tripItem takes the
				// else branch, where initDataToView shows the empty view because the list is null.
				if ("[]".equals(tripItem)) {
					setEmptyDayToView();
				} else {
					mEmptyLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// The whole srresult text is mapped onto UbiTripDomain2, which supplies the
					// level, mileage, sum time and trip list.
					mTripDomain = JSON.parseObject(srresult, UbiTripDomain2.class);
					// 初始化图表等数据
					initDataToView();
				}
			} else {
				setEmptyDayToView();
			}
		} else {
			setEmptyDayToView();
		}
	}

	/**
	 * A day without trips: no totals, the empty view instead of the list.
	 */
	private void setEmptyDayToView() {
		// "--" stands for no value on a day without trips, and the gauge animates back to 0.
		mScoreView.setText("--");
		mKmView.setText("--");
		mTimeView.setText("--");
		mScroeBarView.setCreditValueWithAnim(0);
		mListView.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示数据到图表
	 */
	private void initDataToView() {
		mScoreView.setText(mTripDomain.getLevel());
		mKmView.setText(mTripDomain.getMileage());

		mTimeView.setText(mTripDomain.getSumTime());
		// The level string is shown as text and must also parse as an int for the gauge; a
		// non-numeric level throws NumberFormatException here.
		mScroeBarView.setCreditValueWithAnim(Integer.parseInt(mTripDomain
				.getLevel()));

		tripItem = mTripDomain.getTripItem();

		// The adapter is replaced only for a non-empty list; a missing or empty one shows the empty
		// view, as the click listener indexes the tripItem field overwritten above.
		if (tripItem != null && tripItem.size() > 0) {
			mAdapter = new UbiDriverAdapter();
			mAdapter.setTripItem(tripItem);
			// The adapter is given the shown date along with the trips.
			mAdapter.setmCurDate(mCurDate);
			mListView.setAdapter(mAdapter);
		} else {
			mListView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 控制时间改变
	 * 
	 * @param type
	 */
	private void handleDateSwitch(int type) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar;
		try {
			calendar = Calendar.getInstance();
			// mCurDate is parsed back into a Calendar and moved one day with Calendar.add, which
			// carries over month and year ends. For example, the first of a month minus one day
			// becomes the last day of the previous month.
			calendar.setTime(sdf.parse(mCurDate));
			if (type == 1) {
				// 往后推
				if (mCurDate.equals(mTodayString)) {
					DLog.e("时间不能增加");
				} else {
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					mCurDate = sdf.format(calendar.getTime());
					sendDriverRequest();
				}
			} else {
				// 往前推
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				mCurDate = sdf.format(calendar.getTime());
				sendDriverRequest();
			}
			// Runs for both branches; when the forward move was refused, the label is set to the
			// unchanged date.
			mDateView.setText(mCurDate);
		} catch (Exception e) {
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.ubi_driver_detial:
			Intent detailIntent = new Intent(this,
					UbiDriverStatisticsActivity.class);
			startActivity(detailIntent);
			break;
		case R.id.ubi_driver_left:
			// 减1
			handleDateSwitch(2);
			break;
		case R.id.ubi_driver_right:
			// 加1
			handleDateSwitch(1);
			break;
		case R.id.ubi_driver_back:
			finish();
			break;
		}
	}
}
