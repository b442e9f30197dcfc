/*
 * Shows the personal-center settings screen. initView binds the views and routes their clicks to
 * widgetClick, then initData fills the three list adapters and sets the safety-control switch
 * image from the stored trips status. Most rows just start another activity. The switch posts the
 * opposite of the stored status and, on a confirmed response, flips the preference and the image.
 * Quitting goes through a dialog whose buttons also feed widgetClick, so mDialog exists only after
 * quitDialog has run. onResume pushes the app-wide user info into the control adapter again, so
 * the list shows current data when this screen returns to the front.
 */
package ixlavik.zotye.app.androidn.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.adapter.OwnSettingControlAdapter;
import ixlavik.zotye.app.androidn.adapter.OwnSettingEditAdapter;
import ixlavik.zotye.app.androidn.adapter.OwnSettingNavAdapter;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;
import ixlavik.zotye.app.androidn.widget.CustomListView;

import java.util.List;

import org.apache.http.Header;

/**
 * 个人中心设置界面
 */
public class OwnSettingActivity extends BaseActivity {
	private LinearLayout mBackLayout;
	private CustomListView mControlListView;
	private CustomListView mNavListView;
	private CustomListView mEditListView;
	private TextView mQuitView;

	private RelativeLayout mModifyLayout;
	private RelativeLayout mRailLayout;
	private RelativeLayout mThemeLayout;
	private TextView mAddView;
	private LinearLayout mNavLayout;// 导航线路布局
	private RelativeLayout mWifiLayout;
	private RelativeLayout mBookLayout;
	// 违章查询
	private RelativeLayout mWzLayout;
	// 拨打车机SIM号码
	private RelativeLayout mHjacLayout;
	private RelativeLayout mCxbzLayout;
	private RelativeLayout mHczLayout;

	private ImageView mDriverView;

	/**
	 * Created by quitDialog and closed by quitApp or the dialog's cancel button; it stays null
	 * until the quit row is first tapped.
	 */
	private Dialog mDialog;
	/**
	 * True only when isFinger passed every check; it keeps its default false below API 23, where
	 * isFinger is never called.
	 */
	private boolean mFinger;
	private OwnSettingControlAdapter mControlAdapter;
	private OwnSettingNavAdapter mNavAdapter;
	private OwnSettingEditAdapter mEditAdapter;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting);
		initView();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.own_setting_back);
		mControlListView = (CustomListView) findViewById(R.id.own_setting_control_listview);
		mNavListView = (CustomListView) findViewById(R.id.own_setting_nav_listview);
		mEditListView = (CustomListView) findViewById(R.id.own_setting_limit_listview);
		mQuitView = (TextView) findViewById(R.id.own_setting_quit_view);
		mModifyLayout = (RelativeLayout) findViewById(R.id.own_setting_modify_layout);
		mRailLayout = (RelativeLayout) findViewById(R.id.own_setting_rail_layout);
		mThemeLayout = (RelativeLayout) findViewById(R.id.own_setting_theme_layout);
		mAddView = (TextView) findViewById(R.id.own_setting_limit_add);
		mNavLayout = (LinearLayout) findViewById(R.id.own_setting_nav_layout);
		mWifiLayout = (RelativeLayout) findViewById(R.id.own_setting_wifi_layout);
		mBookLayout = (RelativeLayout) findViewById(R.id.own_setting_book_layout);
		mWzLayout = (RelativeLayout) findViewById(R.id.own_setting_wz_layout);
		mHjacLayout = (RelativeLayout) findViewById(R.id.own_setting_hjac_layout);
		mCxbzLayout = (RelativeLayout) findViewById(R.id.own_setting_cxbz_layout);
		mHczLayout = (RelativeLayout) findViewById(R.id.own_setting_hcz_layout);

		mDriverView = (ImageView) findViewById(R.id.own_setting_driver_switch);
		mAddView.setOnClickListener(this);
		mQuitView.setOnClickListener(this);
		mModifyLayout.setOnClickListener(this);
		mRailLayout.setOnClickListener(this);
		mThemeLayout.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mWifiLayout.setOnClickListener(this);
		mBookLayout.setOnClickListener(this);
		mWzLayout.setOnClickListener(this);
		mHjacLayout.setOnClickListener(this);
		mCxbzLayout.setOnClickListener(this);
		mHczLayout.setOnClickListener(this);
		mDriverView.setOnClickListener(this);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is built in initData; this check covers a resume that comes before it
		// exists.
		if (mControlAdapter != null) {
			mControlAdapter.setmUserInfo(SirunAppAplication.getInstance()
					.getmUserInfo());
			mControlAdapter.notifyDataSetChanged();
		}

	}

	private void initData() {
		// 获取当前设备安全主动设置服务状态
		if (PrefHelper.getTripsStatus(this) == 0) {
			mDriverView.setBackgroundResource(R.mipmap.ic_own_rail_close);
		} else {
			mDriverView.setBackgroundResource(R.mipmap.ic_own_rail_open);
		}
		// 限制添加
		mAddView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// FingerprintManager is only available from API 23, so older devices skip the check
		// entirely.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mFinger = isFinger();
		}
		DLog.e("mFinger" + mFinger);
		// Without usable fingerprint support, a stored default auth of 3 is reset to 1 on the
		// shared user info, before the control adapter receives it.
		if (mFinger == false) {
			if (SirunAppAplication.getInstance().getmUserInfo()
					.getDefaultAuth() == 3) {
				SirunAppAplication.getInstance().getmUserInfo()
						.setDefaultAuth(1);
			}
		}
		// The adapter receives the fingerprint result and the base activity's loading dialog.
		mControlAdapter = new OwnSettingControlAdapter(this, mFinger,
				getmLoadingDialog());
		mControlAdapter.setmUserInfo(SirunAppAplication.getInstance()
				.getmUserInfo());
		mControlListView.setAdapter(mControlAdapter);
		List<String> mapList = CommonUtils.getMapNames2(this);
		// An empty map list hides the whole navigation section rather than showing an empty list.
		if (mapList.size() > 0) {
			mNavAdapter = new OwnSettingNavAdapter(this, mapList);
			mNavListView.setAdapter(mNavAdapter);
		} else {
			mNavLayout.setVisibility(View.GONE);
		}
		mEditAdapter = new OwnSettingEditAdapter();
		mEditListView.setAdapter(mEditAdapter);
	}

	// 检测用户是否可以分析指纹
	@TargetApi(23)
	public boolean isFinger() {
		FingerprintManager manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
		KeyguardManager mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Checks run in this order: permission, hardware, secure screen lock, enrolled
		// fingerprints. The first failure returns false, and each failure except the screen-lock
		// one shows a toast.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "没有指纹识别权限", Toast.LENGTH_SHORT).show();
			return false;
		}
		DLog.e("有指纹权限");
		// a device without the fingerprint service has no manager at all
		if (manager == null || !manager.isHardwareDetected()) {
			Toast.makeText(this, "没有指纹识别模块", Toast.LENGTH_SHORT).show();
			return false;
		}
		DLog.e("有指纹模块");
		if (!mKeyManager.isKeyguardSecure()) {
			return false;
		}

		DLog.e("已开启锁屏密码");
		if (!manager.hasEnrolledFingerprints()) {
			Toast.makeText(this, "没有录入指纹", Toast.LENGTH_SHORT).show();
			return false;
		}
		DLog.e("已录入指纹");
		return true;

	}

	// 修改密码界面
	private void modifyIntent() {
		Intent modifyIntent = new Intent(this,
				OwnSettingModifyPassActivity.class);
		startActivity(modifyIntent);
	}

	// 添加子账号
	private void addAccountIntent() {
		Intent addAccountIntent = new Intent(this,
				OwnSettingAddAccountActivity.class);
		startActivity(addAccountIntent);
	}

	// 安全设置
	private void railIntent() {
		Intent railIntent = new Intent(this, OwnSettingRailActivity.class);
		startActivity(railIntent);
	}

	// 设置退出弹出框
	private void quitDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.sirun_dialog, null);
		LinearLayout dialogLayout = (LinearLayout) layout
				.findViewById(R.id.dialog_layout);
		TextView contentView = (TextView) layout
				.findViewById(R.id.dialog_content);
		TextView sureView = (TextView) layout.findViewById(R.id.dialog_sure);
		TextView cancleView = (TextView) layout.findViewById(R.id.dialog_cancle);
		// Both buttons use this activity as their listener, so their clicks arrive in widgetClick
		// as dialog_sure and dialog_cancle.
		sureView.setOnClickListener(this);
		cancleView.setOnClickListener(this);

		contentView.setText("确定要退出吗？");
		mDialog = new Dialog(this, R.style.finger_dialog);
		mDialog.setCancelable(true);
		// The dialog content is the dialog_layout child rather than the inflated root, and it is
		// sized to fill the dialog.
		mDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mDialog.show();
	}

	// 退出app
	private void quitApp() {
		// Any receiver registered for this action gets the broadcast before this screen finishes.
		Intent closerIntent = new Intent("quit_app_close");
		sendBroadcast(closerIntent);
		SirunAppAplication.getInstance().removeAlias();
		mDialog.cancel();
		finish();
	}

	// wifi设置
	private void wifiIntent() {
		Intent wifiIntent = new Intent(this, WifiSettingTempActivity.class);
		startActivity(wifiIntent);
	}

	// 违章查询页面
	private void wzFind() {
		Intent wzIntent = new Intent(this, HomeWZWebViewActivity.class);
		startActivity(wzIntent);
	}

	// 电子说明书
	private void instructionIntent() {
		Intent instructionIntent = new Intent(this, ElectronicInstructionActivity2.class);
		startActivity(instructionIntent);
	}

	// 操作当前设备安全主动控制服务
	private void controlTripStatus() {
		// Shown before the request; the success path and onFailure both cancel it.
		getmLoadingDialog().show();
		String userId = PrefHelper.getUserId(this);
		String vin = PrefHelper.getVehicleVin(this);
		int tripsStatus = PrefHelper.getTripsStatus(this);
		// Requests the opposite of the stored status: a stored 0 sends 1, and any other value
		// sends 0.
		if (tripsStatus == 0) {
			tripsStatus = 1;
		} else {
			tripsStatus = 0;
		}
		// Example: user u1, VIN V1 and stored status 0 give vehicles/operTripsStatus/u1/V1/1.
		String url = "vehicles/operTripsStatus/" + userId + "/" + vin + "/"
				+ tripsStatus;
		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				handleTripsStatusRestltString(response);
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				// On failure only the dialog closes; the preference and the switch image stay as
				// they were.
				getmLoadingDialog().cancel();
			}
		});
	}

	private void handleTripsStatusRestltString(String resultString) {
		// Closed first, so the dialog goes away whichever branch follows.
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int resultTrips = (Integer) json.get("result");
		// The change counts only when both result and srresult equal 1. Otherwise a failure toast
		// shows and nothing is stored.
		if (resultTrips == 1) {
			int srresult = json.getIntValue("srresult");
			if (srresult == 1) {
				// Flips whatever status is stored now, not the value that was sent. Example:
				// stored 0, request sent with 1, success stores 1 and shows the open image.
				int tripsStatus = PrefHelper.getTripsStatus(this);
				if (tripsStatus == 0) {
					PrefHelper.setTripsStatus(this, 1);
					mDriverView
							.setBackgroundResource(R.mipmap.ic_own_rail_open);
				} else {
					PrefHelper.setTripsStatus(this, 0);
					mDriverView
							.setBackgroundResource(R.mipmap.ic_own_rail_close);
				}
			} else {
				ToastUtil.showShort(this, "操作失败");
			}
		} else {
			ToastUtil.showShort(this, "操作失败");
		}
	}

	@Override
	public void widgetClick(View v) {
		// Clicks from the screen's rows and from the quit dialog's buttons all arrive here.
		switch (v.getId()) {
		case R.id.own_setting_modify_layout:// 修改密码
			modifyIntent();
			break;
		case R.id.own_setting_limit_add:// 新增子账号
			addAccountIntent();
			break;
		case R.id.own_setting_wifi_layout:// 无线局域网
			wifiIntent();
			break;
		case R.id.own_setting_rail_layout:// 安全设置
			railIntent();
			break;
		case R.id.own_setting_book_layout:// 电子说明书
			instructionIntent();
			break;
		case R.id.own_setting_back:// 返回
			finish();
			break;
		case R.id.own_setting_wz_layout:// 違章查詢
			wzFind();
			break;
		case R.id.own_setting_quit_view:// 退出
			quitDialog();
			break;
		case R.id.dialog_sure:
			quitApp();
			break;
		case R.id.dialog_cancle:
			// This button's listener is attached only in quitDialog, which also creates mDialog.
			mDialog.cancel();
			break;
		case R.id.own_setting_hjac_layout:// 拨打车机SIM号码
			// Dials the SIM number saved in preferences through CommonUtils.makeCall.
			CommonUtils.makeCall(this, PrefHelper.getSimId(this));
			break;
		case R.id.own_setting_driver_switch:// 安全主动控制
			// The image changes only after the server confirms, in handleTripsStatusRestltString.
			controlTripStatus();
			break;
		default:
			break;
		}
	}

}
