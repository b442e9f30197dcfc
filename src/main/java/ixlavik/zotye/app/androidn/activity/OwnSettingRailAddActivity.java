/*
 * Collects the settings for a new or edited geofence (name, weekly cycle, daily time range, and
 * either a radius or polygon shape), checks them, and passes them to OwnSettingRailMapActivity.
 * The "type" extra picks the mode: 2 loads a RailDomain, draws its shape on the map and fills the
 * form, and any other value starts with an empty form and a hidden map. The cycle is read from a
 * TreeMap on the application object, which OwnSettingRailCycleActivity is expected to fill;
 * onResume reads it back and onDestroy clears it. Start and end times go through a two-step dialog
 * that shares the mIsStart flag and the hour and minute fields.
 */
package ixlavik.zotye.app.androidn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.adapter.OwnSettingRailAddCycleAdapter;
import ixlavik.zotye.app.androidn.domian.PositionDomain;
import ixlavik.zotye.app.androidn.domian.RailCycleDomain;
import ixlavik.zotye.app.androidn.domian.RailDomain;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.SelectRailUtils;
import ixlavik.zotye.app.androidn.widget.CustomGridView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * @Title: OwnSettingRailAddActivity.java
 * @Description: 围栏设置页面
 */
public class OwnSettingRailAddActivity extends Activity implements SelectRailUtils.SelectItemClickListener, View.OnClickListener {

	// 全局父容器
	private View parentView;
	// 时间选择器
	private TimePicker timePicker;
	// 周期
	private List<String> mCycleDatas;
	// 判断开始时间和结束时间
	private boolean mIsStart = true;
	// 开始小时
	private int mStartHour = -1;
	// 开始分钟
	private int mStartMin;
	// 结束小时
	private int mEndHour;
	// 结束分钟
	private int mEndMin = -1;
	// 围栏设定方式
	private int mMode = 1;
	// 周期集合
	private TreeMap<Integer, RailCycleDomain> mCycleDomains;
	// 选择模式工具类
	private SelectRailUtils mRailUtils;
	// 高德地图
	private AMap mAmap;
	// 地图
	private MapView mMapView;
	// 高德定位
	private AMapLocationClient locationClient = null;

	// 重设地图围栏范围
	private TextView mMapSettingView;
	// 返回
	private LinearLayout mBackLayout;
	// 围栏名称
	private EditText mNameText;
	// 周期布局和文本
	private RelativeLayout mCycleLayout;
	private TextView mCycleView;
	// gridview
	private CustomGridView mGridView;
	// 时间布局和文本
	private RelativeLayout mTimeLayout;
	private TextView mTimeView;
	// 范围
	private LinearLayout mRailScopeLayout;
	private EditText mScopeText;
	// 范围模式布局和文本
	private RelativeLayout mModeLayout;
	private TextView mModeView;
	// 标题
	private TextView mTitleView;
	// 修改dialog
	private Dialog mModifyDialog;
	// Adapter
	private OwnSettingRailAddCycleAdapter mCycleAdapter;
	// 围栏domian
	private RailDomain mRailDomain;
	// 围栏类型
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in parentView because showModeSelect takes it when the mode
		// picker is opened.
		parentView = getLayoutInflater().inflate(R.layout.own_setting_rail_add, null);
		setContentView(parentView);

		// 初始化控件
		mBackLayout = (LinearLayout) findViewById(R.id.rail_add_back);
		mNameText = (EditText) findViewById(R.id.rail_add_name);
		mCycleLayout = (RelativeLayout) findViewById(R.id.rail_add_cycle_layout);
		mTimeLayout = (RelativeLayout) findViewById(R.id.rail_add_time_layout);
		mModeLayout = (RelativeLayout) findViewById(R.id.rail_add_mode_layout);
		mMapSettingView = (TextView) findViewById(R.id.rail_add_map_button);
		mGridView = (CustomGridView) findViewById(R.id.rail_add_cycle_gridview);
		mTimeView = (TextView) findViewById(R.id.rail_add_time_view);
		mRailScopeLayout = (LinearLayout) findViewById(R.id.rail_add_scope_layout);
		mScopeText = (EditText) findViewById(R.id.rail_add_scope);
		mModeView = (TextView) findViewById(R.id.rail_add_mode_view);
		mCycleView = (TextView) findViewById(R.id.rail_add_cycle_view);
		mTitleView = (TextView) findViewById(R.id.rail_add_title);
		mMapView = (MapView) findViewById(R.id.rail_add_map);
		// The MapView must get the saved state here, and the other lifecycle methods below forward
		// to it in the same way.
		mMapView.onCreate(savedInstanceState);

		// The Complete button inside the time dialog is also routed to onClick, from
		// showTimePicker.
		mTimeLayout.setOnClickListener(this);
		mCycleLayout.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mMapSettingView.setOnClickListener(this);
		mModeLayout.setOnClickListener(this);

		// 初始化定位
		initLocation();
		// 初始化数据
		initData();
	}

	// 重写重启方法，获取设定的周期
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Reads the shared cycle map on every resume, so a selection made on the cycle screen
		// shows up on return.
		mCycleDomains = SirunAppAplication.getInstance().getmCycleDomans();
		// Only a non-empty map rewrites the cycle text, so in edit mode the stored cycle text
		// stays until a new cycle is chosen.
		if (mCycleDomains != null && mCycleDomains.size() > 0) {
			handleCycleData();
		}
	}

	// 处理周期集合
	private String mCycleString;

	/**
	 * Needs a non-empty map: with no entries the builder stays empty and substring(0, -1) throws.
	 * The TreeMap keeps keys in ascending order, so listed days come out in key order.
	 */
	private void handleCycleData() {
		StringBuilder cycleBuilder = new StringBuilder();
		boolean isShowWeek = false;
		// All seven keys present gives "每日" with no day list.
		if (mCycleDomains.size() == 7) {
			cycleBuilder.append("每日");
			cycleBuilder.append(",");
		} else {
			if (mCycleDomains.size() == 2) {
				// Keys 1 and 7 together are shown as "周末"; any other pair falls through to a list.
				if (mCycleDomains.containsKey(1) && mCycleDomains.containsKey(7)) {
					cycleBuilder.append("周末");
					cycleBuilder.append(",");
				} else {
					isShowWeek = true;
					Iterator iter = mCycleDomains.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, RailCycleDomain> entry = (Map.Entry<Integer, RailCycleDomain>) iter.next();
						RailCycleDomain domain = entry.getValue();
						cycleBuilder.append(domain.getTimeValue());
						cycleBuilder.append(",");
					}
				}
			} else if (mCycleDomains.size() == 5) {
				// Exactly keys 2 to 6 are shown as "工作日"; any other five keys are listed.
				if (mCycleDomains.containsKey(2) && mCycleDomains.containsKey(3) && mCycleDomains.containsKey(4) && mCycleDomains.containsKey(5) && mCycleDomains.containsKey(6)) {
					cycleBuilder.append("工作日");
					cycleBuilder.append(",");
				} else {
					isShowWeek = true;
					Iterator iter = mCycleDomains.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, RailCycleDomain> entry = (Map.Entry<Integer, RailCycleDomain>) iter.next();
						RailCycleDomain domain = entry.getValue();
						cycleBuilder.append(domain.getTimeValue());
						cycleBuilder.append(",");
					}
				}
			} else {
				// Any other count lists each entry's time value. For example, values A and B give
				// "A,B,", and the "周" prefix is added below.
				isShowWeek = true;
				Iterator iter = mCycleDomains.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, RailCycleDomain> entry = (Map.Entry<Integer, RailCycleDomain>) iter.next();
					RailCycleDomain domain = entry.getValue();
					cycleBuilder.append(domain.getTimeValue());
					cycleBuilder.append(",");
				}
			}
		}
		// Each branch leaves a trailing comma, which is dropped here. Only listed days get the "周"
		// prefix: A and B become "周A,B", while "每日," becomes "每日".
		String cycleString = cycleBuilder.toString();
		if (isShowWeek) {
			mCycleString = "周" + cycleString.substring(0, cycleString.length() - 1);
		} else {
			mCycleString = cycleString.substring(0, cycleString.length() - 1);
		}
		mCycleView.setText(mCycleString);
	}

	// 广播接收者
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Closes this screen when the "add_rail_close" broadcast arrives. It is registered in
		// initData and unregistered in onDestroy.
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	// 初始化数据
	private void initData() {
		mRailUtils = new SelectRailUtils();
		mRailUtils.setSelectItemClickListener(this);
		// The filter matches only the "add_rail_close" action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_rail_close");
		registerReceiver(receiver, filter);

		// 初始化数据
		mType = getIntent().getIntExtra("type", 0);
		// Type 2 is edit mode: the form and map are filled from the RailDomain passed in the
		// intent.
		if (mType == 2) {
			mMapSettingView.setText("重设地图范围");
			mTitleView.setText("修改围栏");
			mMapView.setVisibility(View.VISIBLE);
			// 获取要更改的信息
			mRailDomain = (RailDomain) getIntent().getSerializableExtra("rail_domain");
			mNameText.setText(mRailDomain.getFenceName());
			mCycleView.setText(mRailDomain.getFenceCycleStr());
			mTimeView.setText(mRailDomain.getFenceStartTimeVo() + "-" + mRailDomain.getFenceStopTimeVo());
			// Style 1 is radius mode and any other style is drawn as a polygon. mMode keeps the
			// stored style, so saving without picking a mode sends the same shape type.
			mMode = mRailDomain.getFenceStyle();
			if (mRailDomain.getFenceStyle() == 1) {
				drawCircle();
				mModeView.setText("半径模式");
				mRailScopeLayout.setVisibility(View.VISIBLE);
				// The radius is shown whole, e.g. 2.7 as "2.7" and 3.0 as "3", so saving keeps it.
				mScopeText.setText(BigDecimal.valueOf(mRailDomain.getFenceRadii()).stripTrailingZeros().toPlainString());
			} else {
				drawFence();
				mModeView.setText("多边形模式");
			}

			// 获取开始的时间
			mStartHourString = mRailDomain.getFenceStartTimeVo().split(":")[0];
			// Stored times are split on ':' as "HH:mm". The string parts let mapRailIntent resend
			// the times without reopening the picker, and the parsed hours keep reviewData's -1
			// check from failing.
			mStartMinString = mRailDomain.getFenceStartTimeVo().split(":")[1];
			// 获取结束的时间
			mEndHourString = mRailDomain.getFenceStopTimeVo().split(":")[0];
			mEndMinString = mRailDomain.getFenceStopTimeVo().split(":")[1];
			// 获取开始时间和结束时间
			mStartHour = Integer.parseInt(mRailDomain.getFenceStartTimeVo().split(":")[0]);
			mStartMin = Integer.parseInt(mRailDomain.getFenceStartTimeVo().split(":")[1]);
			mEndHour = Integer.parseInt(mRailDomain.getFenceStopTimeVo().split(":")[0]);
			mEndMin = Integer.parseInt(mRailDomain.getFenceStopTimeVo().split(":")[1]);
		} else {
			// New fence: the map stays hidden and mStartHour stays -1 until a time range is
			// completed.
			mMapView.setVisibility(View.GONE);
			mTitleView.setText("新增围栏");
			mMapSettingView.setText("去地图上设置");
		}
	}

	/**
	 * Must run before initData, because drawCircle and drawFence in edit mode use the mAmap set
	 * here.
	 */
	private void initLocation() {
		if (mAmap == null) {
			mAmap = mMapView.getMap();
		}
		// The client is set to repeat every 10 s rather than locate once, and it is destroyed in
		// onDestroy.
		locationClient = new AMapLocationClient(this.getApplicationContext());
		// 设置定位参数
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位间隔10s
		mOption.setInterval(10000);
		// 设置是否返回地址信息
		mOption.setNeedAddress(true);
		// 设置是否只定位一次
		mOption.setOnceLocation(false);
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(mOption);
		// 启动定位
		locationClient.startLocation();
	}

	// 围栏名称
	private String mNameString;
	// 围栏开始时间
	private String mStartHourString;
	/**
	 * These strings are filled by cancleDialog or, in edit mode, from the stored times.
	 * mapRailIntent joins them as "HH:mm".
	 */
	private String mStartMinString;
	// 围栏结束时间
	private String mEndHourString;
	private String mEndMinString;
	// 围栏范围
	private String mScopeString;

	/**
	 * @Title: reviewData
	 * @Description: 检测数据
	 */
	private void reviewData() {
		// 获取输入的名字
		mNameString = mNameText.getText().toString();
		// The empty check runs before trimming, so whitespace-only input passes here and is then
		// refused by the length check.
		if (TextUtils.isEmpty(mNameString)) {
			Toast.makeText(OwnSettingRailAddActivity.this, "请输入围栏名称", Toast.LENGTH_SHORT).show();
			return;
		}
		mNameString = mNameString.trim();
		// The length is counted after trimming. For example, "  ab " trims to 2 characters and is
		// refused.
		if (mNameString.length() > 10 || mNameString.length() < 3) {
			Toast.makeText(OwnSettingRailAddActivity.this, "请输入3-10个字", Toast.LENGTH_SHORT).show();
			return;
		}

		// 获取周期
		if (mType == 1) {
			// A cycle is required only when type is 1. In edit mode the stored cycle text is used
			// instead.
			mCycleDomains = SirunAppAplication.getInstance().getmCycleDomans();
			if (mCycleDomains == null || mCycleDomains.size() == 0) {
				Toast.makeText(OwnSettingRailAddActivity.this, "请选择启用周期", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 获取时间
		if (mStartHour == -1 || mEndHour == -1) {
			// Reached when no time range has been finished, including when the start dialog was
			// opened (which resets both hours to -1) and then dismissed.
			Toast.makeText(OwnSettingRailAddActivity.this, "请选择启用时间段", Toast.LENGTH_SHORT).show();
			return;
		}
		// 检测设定方式
		if (mMode == 0) {
			Toast.makeText(OwnSettingRailAddActivity.this, "请选择设定方式", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only radius mode needs a scope value. In polygon mode the field is hidden and ignored.
		if (mMode == 1) {
			// 获取围栏范围
			mScopeString = mScopeText.getText().toString();
			if (TextUtils.isEmpty(mScopeString)) {
				Toast.makeText(OwnSettingRailAddActivity.this, "请输入范围大小", Toast.LENGTH_SHORT).show();
				return;
			}
			// The accepted range is above 0 and up to 10. Text that is not a number is refused the
			// same way.
			try {
				// For example, "10" and "0.5" pass, "0" and "10.5" are refused.
				if (Double.parseDouble(mScopeString) > 10 || Double.parseDouble(mScopeString) <= 0) {
					Toast.makeText(OwnSettingRailAddActivity.this, "请输入1-10的整数", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (NumberFormatException e) {
				Toast.makeText(OwnSettingRailAddActivity.this, "请输入1-10的整数", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 数据通过，跳转到地图选择
		mapRailIntent();
	}

	/**
	 * @Title: mapRailIntent
	 * @Description: 地图转入页面
	 */
	private void mapRailIntent() {
		// Both paths open the map screen. Edit mode sends the whole updated RailDomain, while a
		// new fence sends separate extras.
		Intent mapRailIntent = new Intent(OwnSettingRailAddActivity.this, OwnSettingRailMapActivity.class);
		// The loaded RailDomain is changed in place before being serialized into the bundle.
		if (mType == 2) {
			// 传值修改的bean类
			mRailDomain.setFenceName(mNameString);
			mRailDomain.setFenceStartTimeVo(mStartHourString + ":" + mStartMinString);
			mRailDomain.setFenceStopTimeVo(mEndHourString + ":" + mEndMinString);
			mRailDomain.setFenceStyle(mMode);
			// 检测模式
			if (mMode == 1) {
				// The radius is overwritten only in radius mode, so a polygon edit keeps the old
				// radius value.
				mRailDomain.setFenceRadii(Double.parseDouble(mScopeString));
			}
			// The cycle text is replaced only if a cycle was picked on this visit; otherwise the
			// stored text stays.
			if (!TextUtils.isEmpty(mCycleString)) {
				mRailDomain.setFenceCycleStr(mCycleString);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("rail_domain", mRailDomain);
			bundle.putInt("type", mType);
			mapRailIntent.putExtras(bundle);
		} else {
			// 新增数据
			mapRailIntent.putExtra("name", mNameString);
			// The start and end strings come from cancleDialog, which reviewData's time check
			// requires to have run for a new fence.
			mapRailIntent.putExtra("startTime", mStartHourString + ":" + mStartMinString);
			mapRailIntent.putExtra("endTime", mEndHourString + ":" + mEndMinString);
			mapRailIntent.putExtra("mode", mMode);
			// "scope" is sent as the raw input string and only in radius mode.
			if (mMode == 1) {
				mapRailIntent.putExtra("scope", mScopeString);
			}
			// mCycleString comes from handleCycleData and is null if onResume never found a cycle.
			mapRailIntent.putExtra("cycleString", mCycleString);
			mapRailIntent.putExtra("type", mType);

		}
		startActivity(mapRailIntent);
	}

	/**
	 * @Title: cycleIntent
	 * @Description: 周期转入页面
	 */
	private void cycleIntent() {
		// No result is awaited: the chosen cycle comes back through the application object in
		// onResume.
		Intent cycleIntent = new Intent(OwnSettingRailAddActivity.this, OwnSettingRailCycleActivity.class);
		startActivity(cycleIntent);
	}

	/**
	 * @Title: showTimePicker
	 * @Description: 加载显示时间
	 */
	private void showTimePicker() {
		// 加载dialog
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new dialog view and picker are inflated on each call. timePicker always points at the
		// latest one.
		View mView = inflater.inflate(R.layout.own_setting_rail_add_timer, null);
		TextView promptView = (TextView) mView.findViewById(R.id.rail_add_time_title);
		timePicker = (TimePicker) mView.findViewById(R.id.rail_add_time_picker);
		TextView completeView = (TextView) mView.findViewById(R.id.rail_add_time_complete);
		// 获取开始还是结束
		if (mIsStart) {
			// Opening the start step clears both hours to -1, so a range left half-done counts as
			// unset until both steps are completed.
			mStartHour = -1;
			mEndHour = -1;
			mStartMin = 0;
			mEndMin = 0;
			promptView.setText("开始时间");
		} else {
			promptView.setText("结束时间");
		}
		completeView.setOnClickListener(this);

		timePicker.setIs24HourView(true);
		// 获取当前的时间段
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm", Locale.getDefault());
		// The picker starts at the current time, formatted as "HH-mm" and split on '-'.
		String curTime = sdf.format(new Date());
		timePicker.setCurrentHour(Integer.parseInt(curTime.split("-")[0]));
		timePicker.setCurrentMinute(Integer.parseInt(curTime.split("-")[1]));
		// The listener is attached after the picker is set to the current time, so that setting
		// does not write to the fields. An unmoved picker leaves the hour at -1.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				if (mIsStart) {
					// 获取开始时间
					mStartHour = hourOfDay;
					mStartMin = minute;
				} else {
					mEndHour = hourOfDay;
					mEndMin = minute;
				}
			}
		});
		// 添加弹窗
		mModifyDialog = new AlertDialog.Builder(OwnSettingRailAddActivity.this).create();
		// The custom view is set on the window after show(), replacing the dialog's default
		// content.
		mModifyDialog.show();
		mModifyDialog.getWindow().setContentView(mView);
	}

	/**
	 * @Title: handleCompleteClick
	 * @Description: 链接下一页dialog
	 */
	private void handleCompleteClick() {
		// First Complete press: ends the start step and opens the end step. Second press: checks
		// end against start and closes only if end is later.
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm", Locale.getDefault());
		// 检测获取当时时间，确保数据不喂空
		String curTime;
		// 保留或隐藏dialog
		if (mIsStart) {
			// mIsStart is cleared before showTimePicker, so the new dialog opens as the end step
			// and does not reset the start values.
			mIsStart = false;
			mModifyDialog.cancel();
			showTimePicker();
			// An unmoved start picker is taken as the current time, read after the end dialog
			// opens.
			if (mStartHour == -1) {
				curTime = sdf.format(new Date());
				mStartHour = Integer.parseInt(curTime.split("-")[0]);
				mStartMin = Integer.parseInt(curTime.split("-")[1]);
			}
		} else {
			// An unmoved end picker stands at the current time, which is then checked like any other.
			if (mEndHour == -1) {
				curTime = sdf.format(new Date());
				mEndHour = Integer.parseInt(curTime.split("-")[0]);
				mEndMin = Integer.parseInt(curTime.split("-")[1]);
			}
			// 检测时间合理性
			if (mEndHour < mStartHour) {
				Toast.makeText(OwnSettingRailAddActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
			} else if (mStartHour == mEndHour) {
				// Equal times are refused. For example, start 08:30 with end 08:30 fails, and end
				// 08:31 passes. On a refusal the dialog stays open and mIsStart stays false, so
				// the next press checks again.
				if (mEndMin < mStartMin || mEndMin == mStartMin) {
					Toast.makeText(OwnSettingRailAddActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
				} else {
					cancleDialog();
				}
			} else {
				cancleDialog();
			}
		}
	}

	/**
	 * @Title: cancleDialog
	 * @Description: 显示获取的时间
	 */
	private void cancleDialog() {
		// 组合时间
		if (mStartHour < 10) {
			// Each part is padded to two digits. For example, 7 and 5 become "07:05".
			mStartHourString = "0" + mStartHour;
		} else {
			mStartHourString = "" + mStartHour;
		}
		if (mEndHour < 10) {
			mEndHourString = "0" + mEndHour;
		} else {
			mEndHourString = "" + mEndHour;
		}
		if (mEndMin < 10) {
			mEndMinString = "0" + mEndMin;
		}else {
			mEndMinString = ""+mEndMin;
		}
		if (mStartMin < 10) {
			mStartMinString = "0" + mStartMin;
		}else {
			mStartMinString = "" + mStartMin;
		}
		mTimeView.setText(mStartHourString + ":" + mStartMinString + "-" + mEndHourString + ":" + mEndMinString);
		mModifyDialog.cancel();
		// Resets the flag so the next tap on the time row starts with the start step again.
		mIsStart = true;
	}

	/**
	 * One handler serves the form rows and the Complete button in the time dialog, told apart by
	 * view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.rail_add_back:
			finish();
			break;
		// 周期
		case R.id.rail_add_cycle_layout:
			cycleIntent();
			break;
		// 重设地图范围
		case R.id.rail_add_map_button:
			reviewData();
			break;
		case R.id.rail_add_mode_layout:
			mRailUtils.showModeSelect(OwnSettingRailAddActivity.this, parentView);
			break;
		// 确定
		case R.id.rail_add_time_complete:
			// Complete lives in the dialog view inflated by showTimePicker.
			handleCompleteClick();
			break;
		// 时间
		case R.id.rail_add_time_layout:
			showTimePicker();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared cycle map so the next fence screen does not start with this selection.
		SirunAppAplication.getInstance().setmCycleDomans(null);
		unregisterReceiver(receiver);
		mMapView.onDestroy();
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	/**
	 * SelectRailUtils callback for radius mode (1). It shows the scope input, which reviewData
	 * then requires.
	 */
	@Override
	public void circle() {
		// 半径模式
		mMode = 1;
		mRailScopeLayout.setVisibility(View.VISIBLE);
		mModeView.setText("半径模式");

	}

	/**
	 * Callback for polygon mode (2). It hides the scope input, and any text left in it is not
	 * validated or sent.
	 */
	@Override
	public void polygon() {
		// 多边形模式
		mMode = 2;
		mRailScopeLayout.setVisibility(View.GONE);
		mModeView.setText("多边形模式");
	}

	/**
	 * Forwarded to the MapView as part of its lifecycle.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * Lets the MapView store its own state in the same bundle that onCreate passes back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Draws the stored polygon in edit mode, with colours at alpha 50 of 255. An empty point list
	 * would make get(0) throw when centring the camera.
	 */
	private void drawFence() {
		List<LatLng> mLatLngs = new ArrayList<LatLng>();
		for (int i = 0; i < mRailDomain.getFencePolygons().size(); i++) {
			PositionDomain positionDomain = mRailDomain.getFencePolygons().get(i);
			LatLng latLng = new LatLng(positionDomain.getLatitude(), positionDomain.getLongitude());
			mLatLngs.add(latLng);
		}
		PolygonOptions options = new PolygonOptions();
		options.addAll(mLatLngs);
		mAmap.addPolygon(options.strokeWidth(25).strokeColor(Color.argb(50, 3, 125, 0)).fillColor(Color.argb(50, 55, 155, 74)));
		// The camera is centred on the first vertex at zoom 10, not fitted to the whole polygon.
		mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLngs.get(0), 10));
	}

	/**
	 * Draws the stored circle and centres the camera on it at zoom 10.
	 */
	private void drawCircle() {
		double mLatitude = mRailDomain.getFenceCenter().getLatitude();
		double mLongitude = mRailDomain.getFenceCenter().getLongitude();
		mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 10));
		DLog.e("mLatitude" + mLatitude + "mLongitude" + mLongitude);
		// CircleOptions takes a radius in metres, so the stored radius is multiplied by 1000. For
		// example, 2.7 becomes 2700.
		mAmap.addCircle(new CircleOptions().center(new LatLng(mLatitude, mLongitude)).radius(1000 * mRailDomain.getFenceRadii()).strokeColor(Color.argb(50, 3, 125, 0)).fillColor(Color.argb(50, 55, 155, 74)).strokeWidth(25));
	}

}
