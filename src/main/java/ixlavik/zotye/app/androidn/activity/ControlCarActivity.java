/*
 * Runs the screen that remotely switches one vehicle service on or off. It shows that service's
 * current state, maps an open or close tap to an execute code, and, for the air conditioner in
 * mode-selection setup, first asks for a mode. It then asks for the user's default authentication:
 * a PIN, a gesture screen, or a fingerprint after the phone-state permission. Each path ends in
 * executeControl, which shows the progress bar and gives the label, execute code and credential to
 * the application singleton. That singleton also holds the progress views, the chosen air mode and
 * the gesture-result flag read in onResume.
 */
package ixlavik.zotye.app.androidn.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.adapter.ControlCarAirAdapter;
import ixlavik.zotye.app.androidn.config.Constants.ControlVehicleService;
import ixlavik.zotye.app.androidn.config.Constants.VehicleService;
import ixlavik.zotye.app.androidn.domian.UserInfo;
import ixlavik.zotye.app.androidn.domian.VehicleServiceDomain;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.GetDeviceId;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 远程控制界面
 */
@TargetApi(23)
public class ControlCarActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

	/**
	 * Request code shared by the phone-state permission request, its annotation and the granted
	 * callback.
	 */
	private static final int APP_PERMISSION = 1000;
	private ImageView mCloseView, mOpenView, mClosePopView, mAirBackView;
	private VehicleServiceDomain mVehicleServiceDomain;
	private TextView mStateView, mStatusView, mTimeView, mCancleView, mSureView, mBarView, mBarPercentView,
			mBarSureView, mFingerStateView, mFingerCancleView;
	private LinearLayout mServiceLayout, mPinLayout, mControlLayout, mAirLayout;
	private FrameLayout mCloseLayout;
	private EditText mPinText;
	/**
	 * Label of the controlled part, reused in the progress text; set from the service code, or to
	 * the refresh label on a refresh launch.
	 */
	private String mBarText;
	/**
	 * Execute code picked from the open or close tap and passed to the application with the label
	 * before each request.
	 */
	private int mExecuteType;

	private RelativeLayout mBarLayout, mFingerLayout;
	private ProgressBar mControlBar;
	/**
	 * mIsRefresh comes from the launching intent; mIsOnResume is set only while the gesture screen
	 * is open; mIsAirOpenMode is true when the service list marks config code 10033 as selected.
	 */
	private boolean mIsRefresh, mIsOnResume, mIsAirOpenMode;

	private CancellationSignal mCancellationSignal;
	private FingerprintManager.AuthenticationCallback mAuthCallback;
	private FingerprintManager manager;

	private GridView mGridView;
	private ControlCarAirAdapter mAirAdapter;
	/**
	 * mAirMode holds "1" to "6" from the grid, or the intent value, where "-1" counts as off;
	 * mDeviceId is the credential sent after a fingerprint match.
	 */
	private String mAirMode, mDeviceId;

	private KeyguardManager mKeyManager;

	@Override
	public void initWidget() {
		setContentView(R.layout.control_car);
		initView();
	}

	private void initView() {
		mServiceLayout = (LinearLayout) findViewById(R.id.control_service_layout);
		mPinLayout = (LinearLayout) findViewById(R.id.control_pin_layout);
		mControlLayout = (LinearLayout) findViewById(R.id.control_service_control_layout);
		mAirLayout = (LinearLayout) findViewById(R.id.control_service_air_layout);

		mBarLayout = (RelativeLayout) findViewById(R.id.control_service_bar_layout);

		mCloseLayout = (FrameLayout) findViewById(R.id.control_service_close_layout);

		mStateView = (TextView) findViewById(R.id.control_service_state);
		mStatusView = (TextView) findViewById(R.id.control_service_status);
		mTimeView = (TextView) findViewById(R.id.control_service_time);
		mCloseView = (ImageView) findViewById(R.id.control_service_close);
		mOpenView = (ImageView) findViewById(R.id.control_service_open);
		mClosePopView = (ImageView) findViewById(R.id.control_service_close_imageview);
		mAirBackView = (ImageView) findViewById(R.id.control_serivce_air_back);

		mCancleView = (TextView) findViewById(R.id.control_pin_canlce);
		mSureView = (TextView) findViewById(R.id.control_pin_sure);
		mPinText = (EditText) findViewById(R.id.control_pin_edit);

		mBarView = (TextView) findViewById(R.id.control_service_bar_state);
		mControlBar = (ProgressBar) findViewById(R.id.control_service_bar);
		mBarPercentView = (TextView) findViewById(R.id.control_service_bar_percent);
		mBarSureView = (TextView) findViewById(R.id.control_service_bar_sure);

		mFingerStateView = (TextView) findViewById(R.id.control_finger_check_state);
		mFingerCancleView = (TextView) findViewById(R.id.control_finger_check_button);
		mFingerLayout = (RelativeLayout) findViewById(R.id.control_finger_layout);

		mGridView = (GridView) findViewById(R.id.control_serivce_air_gridview);

		mCloseView.setOnClickListener(this);
		mOpenView.setOnClickListener(this);
		mClosePopView.setOnClickListener(this);
		mCancleView.setOnClickListener(this);
		mSureView.setOnClickListener(this);
		mBarSureView.setOnClickListener(this);
		mFingerCancleView.setOnClickListener(this);
		mAirBackView.setOnClickListener(this);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switchAirMode(position);
			}
		});

		// Hands the progress text, percent, bar and confirm button to the application object, and
		// does so before initData, because a refresh launch sends its request at once.
		SirunAppAplication.getInstance().setShowView(mBarView, mBarPercentView, mControlBar, mBarSureView);
		initData();
	}

	/**
	 * Maps grid position to the mode string by adding one, so position 2 gives "3". A position
	 * outside 0 to 5 keeps the previous mAirMode, which then still goes to the application and on
	 * to authentication.
	 */
	private void switchAirMode(int position) {
		if (position == 0) {
			mAirMode = "1";
		} else if (position == 1) {
			mAirMode = "2";
		} else if (position == 2) {
			mAirMode = "3";
		} else if (position == 3) {
			mAirMode = "4";
		} else if (position == 4) {
			mAirMode = "5";
		} else if (position == 5) {
			mAirMode = "6";
		}

		SirunAppAplication.getInstance().setmAirMode(mAirMode);
		showPinControl();

	}

	/**
	 * Reads the service, refresh flag and air mode from the intent. A refresh launch hides the
	 * state panels and sends the refresh code straight away with the stored PIN, so no
	 * authentication screen is shown.
	 */
	private void initData() {
		mVehicleServiceDomain = (VehicleServiceDomain) this.getIntent().getSerializableExtra("status_domain");
		mIsRefresh = getIntent().getBooleanExtra("isRefresh", false);
		mAirMode = getIntent().getStringExtra("airMode");
		if (mIsRefresh) {
			mBarText = "刷新";
			mExecuteType = ControlVehicleService.CLOSE_CONTROL_REFRESH;
			mCloseLayout.setVisibility(View.GONE);
			mServiceLayout.setVisibility(View.GONE);
			executeControl(PrefHelper.getVehiclePin(this), 1);
		} else {
			initDataToView();
		}

	}

	/**
	 * Sets the state caption and the progress label for the known service codes; any other code
	 * keeps both unchanged.
	 */
	private void initDataToView() {
		if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_HOUBEIXIANG) {
			mStateView.setText("后备箱当前状态：");
			mBarText = "后备箱";
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHECHUANG) {
			mStateView.setText("车窗当前状态：");
			mBarText = "车窗";
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_KONGTIAO) {
			mStateView.setText("空调当前状态：");
			mBarText = "空调";

			// Scans every service in the application list; if several carry code 10033, the last
			// one decides. If none does, the flag keeps its value, which is false on a fresh
			// screen.
			for (int i = 0; i < SirunAppAplication.getInstance().getmAllServiceDomains().size(); i++) {
				VehicleServiceDomain serviceDomain = SirunAppAplication.getInstance()
						.getmAllServiceDomains().get(i);
				if (serviceDomain.getServiceConfigCode() == 10033) {
					int sriviceSelect = serviceDomain.getServiceSelected();
					if (sriviceSelect == 1) {
						mIsAirOpenMode = true;
					} else {
						mIsAirOpenMode = false;
					}

				}
			}

			// In mode-selection setup, the open icon shows the second mode image for any status
			// other than 0 or -1, and the first image otherwise.
			if (mIsAirOpenMode) {
				if (mVehicleServiceDomain.getServiceStatus() != 0 && mVehicleServiceDomain.getServiceStatus() != -1) {
					mOpenView.setBackgroundResource(R.mipmap.ic_control2_air_mode2);
				} else {
					mOpenView.setBackgroundResource(R.mipmap.ic_control2_air_mode1);
				}

			}

		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_TIANCHUANG) {
			mStateView.setText("天窗当前状态：");
			mBarText = "天窗";
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_FADONGJI) {
			mStateView.setText("发动机当前状态：");
			mBarText = "发动机";
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHEMEN) {
			mStateView.setText("车锁当前状态：");
			mBarText = "车锁";
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_DADENG) {
			mStateView.setText("闪灯当前状态：");
			mBarText = "闪灯";
		} else if (mVehicleServiceDomain.getServiceConfigCode() == 10011) {
			mStateView.setText("鸣笛当前状态：");
			mBarText = "鸣笛";
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_SEAT) {
			mStateView.setText("座椅当前状态：");
			mBarText = "座椅";
		}
		// For the air conditioner in mode-selection setup, on or off comes from the intent's air
		// mode, not from the service status; every other case shows on only when the status is
		// exactly 1.
		if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_KONGTIAO) {
			if (mIsAirOpenMode) {
				// "-1" means the air conditioner is off
				if (mAirMode.equals("-1")) {
					mStatusView.setText("关闭");
				} else {
					mStatusView.setText("开启");
				}
			} else {
				if (mVehicleServiceDomain.getServiceStatus() == 1) {
					mStatusView.setText("开启");
				} else {
					mStatusView.setText("关闭");
				}
			}
		} else {
			if (mVehicleServiceDomain.getServiceStatus() == 1) {
				mStatusView.setText("开启");
			} else {
				mStatusView.setText("关闭");
			}
		}

		// An empty or missing timestamp leaves only the caption.
		if (!TextUtils.isEmpty(mVehicleServiceDomain.getServiceTimestamp())) {
			mTimeView.setText("更新于：" + mVehicleServiceDomain.getServiceTimestamp());
		} else {
			mTimeView.setText("更新于：");
		}
	}

	/**
	 * type 1 means close and type 2 means open. Only a trunk close also stores the code as the
	 * application's current control config. A service code without a branch here, such as 10011,
	 * keeps mExecuteType from before.
	 */
	private void handleControlClick(int type) {
		if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_HOUBEIXIANG) {
			if (type == 1) {
				mExecuteType = ControlVehicleService.CLOSE_CONTROL_TRUNK;
				SirunAppAplication.getInstance().setmCurControlConfig(mExecuteType);
			} else {
				mExecuteType = ControlVehicleService.OPEN_CONTROL_TRUNK;
			}
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHECHUANG) {
			if (type == 1) {
				mExecuteType = ControlVehicleService.CLOSE_CONTROL_WIN;
			} else {
				mExecuteType = ControlVehicleService.OPEN_CONTROL_WIN;
			}
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_KONGTIAO) {
			if (type == 1) {
				mExecuteType = ControlVehicleService.CLOSE_CONTROL_AIR;
			} else {
				mExecuteType = ControlVehicleService.OPEN_CONTROL_AIR;
			}
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_TIANCHUANG) {
			if (type == 1) {
				mExecuteType = ControlVehicleService.CLOSE_CONTROL_SKY;
			} else {
				mExecuteType = ControlVehicleService.OPEN_CONTROL_SKY;
			}
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_FADONGJI) {
			if (type == 1) {
				mExecuteType = ControlVehicleService.CLOSE_CONTROL_ENGINE;
			} else {
				mExecuteType = ControlVehicleService.OPEN_CONTROL_ENGINE;
			}
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHEMEN) {
			if (type == 1) {
				mExecuteType = ControlVehicleService.CLOSE_CONTROL_DOOR;
			} else {
				mExecuteType = ControlVehicleService.OPEN_CONTROL_DOOR;
			}
		} else if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_SEAT) {
			if (type == 1) {
				mExecuteType = ControlVehicleService.CLOSE_CONTROL_SEAT;
			} else {
				mExecuteType = ControlVehicleService.OPEN_CONTROL_SEAT;
			}
		}

		// Opening the air conditioner in mode-selection setup swaps the control panel for the mode
		// grid and marks the current mode in the adapter; authentication then waits for a grid
		// tap. Every other tap goes straight to authentication.
		if (mIsAirOpenMode && type == 2) {
			mControlLayout.setVisibility(View.GONE);
			mAirLayout.setVisibility(View.VISIBLE);
			mAirAdapter = new ControlCarAirAdapter();
			mAirAdapter.setmAirMode(mAirMode);
			mGridView.setAdapter(mAirAdapter);
		} else {
			showPinControl();
		}

	}

	/**
	 * Chooses authentication by the user's default: 2 opens the gesture screen in mode 4, 3 uses
	 * the fingerprint (after the phone-state permission on API 23 and up, else the PIN panel), and
	 * any other value uses the PIN panel.
	 */
	private void showPinControl() {
		mCloseLayout.setVisibility(View.GONE);
		mServiceLayout.setVisibility(View.GONE);
		UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
		if (userInfo.getDefaultAuth() == 2) {
			// Lets onResume tell a return from the gesture screen apart from a normal resume.
			mIsOnResume = true;
			Intent resetIntent = new Intent(ControlCarActivity.this, OwnSettingGestureActivity.class);
			resetIntent.putExtra("mode", 4);
			startActivity(resetIntent);
		} else if (userInfo.getDefaultAuth() == 3) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPhoneStatePermission();
			} else {
				mPinLayout.setVisibility(View.VISIBLE);
			}

		} else {
			mPinLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showFigerDialog() {
		// a second call (the permission's two callbacks) replaces the first listening, it never adds to it
		stopListening();
		// Runs after stopListening because stopListening cancels whatever signal is held; run the
		// other way round, it would cancel the fresh signal before authenticate uses it.
		initFingerParams();
		mFingerLayout.setVisibility(View.VISIBLE);
		manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
		mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		GetDeviceId getDeviceId = new GetDeviceId(ControlCarActivity.this);
		// The combined device id is captured here and sent as the credential when a fingerprint
		// matches.
		mDeviceId = getDeviceId.getCombinedId();
		startListening(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the application flag says the gesture passed, the control goes out with the stored
		// gesture password, type 2, and the flag is cleared so a later resume won't send it again.
		// Otherwise a return from the gesture screen brings back the state panels.
		if (SirunAppAplication.getInstance().ismIsGesture()) {
			executeControl(SirunAppAplication.getInstance().getmUserInfo().getSquaredPwd(), 2);
			SirunAppAplication.getInstance().setmIsGesture(false);
		} else if (mIsOnResume) {
			handlePinCancle();
		}
		// Cleared on every resume, so only the first resume after the gesture screen can act on
		// it.
		mIsOnResume = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the sensor is let go with the screen
		stopListening();
	}

	/**
	 * Returns from the PIN or fingerprint panel to the state view without sending anything.
	 */
	private void handlePinCancle() {
		mCloseLayout.setVisibility(View.VISIBLE);
		mServiceLayout.setVisibility(View.VISIBLE);
		mPinLayout.setVisibility(View.GONE);
		mFingerLayout.setVisibility(View.GONE);
	}

	/**
	 * An empty PIN or no network only shows a toast; the PIN panel stays open for another try.
	 */
	private void handlePinSure() {
		String pinString = mPinText.getText().toString();
		if (TextUtils.isEmpty(pinString)) {
			Toast.makeText(ControlCarActivity.this, "请输入操作码！", Toast.LENGTH_SHORT).show();
		} else {
			if (CommonUtils.isNetworkConnection()) {
				executeControl(pinString, 1);
			} else {
				Toast.makeText(ControlCarActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 执行操作指令
	 * 
	 * @param verfiyText
	 * @param type
	 *            认证方式，1：PIN；2：图形；3：指纹
	 */
	private void executeControl(String verfiyText, int type) {
		// Shows the progress panel in place of the authentication panels, then sets the label and
		// execute code on the application before it sends the request.
		mBarView.setText("正在执行操作：" + mBarText);
		mPinLayout.setVisibility(View.GONE);
		mFingerLayout.setVisibility(View.GONE);
		mBarLayout.setVisibility(View.VISIBLE);
		SirunAppAplication.getInstance().setCurState(mBarText, mExecuteType);
		SirunAppAplication.getInstance().sendAuthenticateRequest(type, verfiyText);
	}

	/**
	 * Each call makes a new cancellation signal and callback. Errors and help messages are
	 * ignored, and a failed match only shows a retry message while listening goes on.
	 */
	private void initFingerParams() {
		mCancellationSignal = new CancellationSignal();
		mAuthCallback = new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
			}

			@Override
			public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				mFingerStateView.setVisibility(View.VISIBLE);
				mFingerStateView.setText("指纹匹配成功！");
				mFingerStateView.setTextColor(getResources().getColor(R.color.sirun_b22));
				// Stops listening before sending, so no later callback from this session reaches
				// the screen.
				stopListening();
				executeControl(mDeviceId, 3);
			}

			@Override
			public void onAuthenticationFailed() {
				mFingerStateView.setVisibility(View.VISIBLE);
				mFingerStateView.setText("验证识别！请重新匹配");
				mFingerStateView.setTextColor(getResources().getColor(R.color.coal_b16));
			}
		};

	}

	/**
	 * Without the fingerprint permission it shows a toast and returns, leaving the panel up with
	 * no listening. Otherwise it listens with the given crypto object (null here), flags 0 and no
	 * handler.
	 */
	public void startListening(FingerprintManager.CryptoObject cryptoObject) {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "没有指纹识别权限", Toast.LENGTH_SHORT).show();
			return;
		}
		manager.authenticate(cryptoObject, mCancellationSignal, 0, mAuthCallback, null);
	}

	/**
	 * Nulling the signal after cancel makes repeated calls harmless, as when both the cancel
	 * button and onDestroy run.
	 */
	public void stopListening() {
		if (mCancellationSignal != null) {
			mCancellationSignal.cancel();
			mCancellationSignal = null;
		}
	}

	/**
	 * Leaves the mode grid without sending anything; the state panels stay hidden, as no
	 * authentication step has shown yet.
	 */
	private void handleAirBack() {
		mAirLayout.setVisibility(View.GONE);
		mControlLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.control_service_close_imageview:
			finish();
			break;
		case R.id.control_service_close:
			// The trunk close is refused when config code 10026 is present and its last entry is
			// not selected; with no such entry, sriviceSelect stays 1 and the close goes ahead.
			if (mVehicleServiceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_HOUBEIXIANG) {
				int sriviceSelect = 1;
				for (int i = 0; i < SirunAppAplication.getInstance().getmAllServiceDomains().size(); i++) {
					VehicleServiceDomain serviceDomain = SirunAppAplication.getInstance()
							.getmAllServiceDomains().get(i);
					if (serviceDomain.getServiceConfigCode() == 10026) {
						sriviceSelect = serviceDomain.getServiceSelected();
					}
				}
				if (sriviceSelect == 1) {
					handleControlClick(1);
				} else {
					ToastUtil.showShort(this, "该配置不支持远程关闭后备箱功能");
				}
			} else {
				handleControlClick(1);
			}

			break;
		case R.id.control_service_open:
			handleControlClick(2);
			break;
		case R.id.control_pin_canlce:
			handlePinCancle();
			break;
		case R.id.control_pin_sure:
			handlePinSure();
			break;
		case R.id.control_finger_check_button:
			// Cancels the pending fingerprint read before returning to the state view.
			stopListening();
			handlePinCancle();
			break;
		case R.id.control_service_bar_sure:
			finish();
			break;
		case R.id.control_serivce_air_back:
			handleAirBack();
			break;
		default:
			break;
		}
	}

	/**
	 * EasyPermissions calls the annotated method again once the request code is granted, and it
	 * then finds the permission held and opens the fingerprint panel.
	 */
	@AfterPermissionGranted(APP_PERMISSION)
	private void requestPhoneStatePermission() {
		String[] perms = { Manifest.permission.READ_PHONE_STATE };
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要访问手机权限", APP_PERMISSION, perms);
		} else {
			showFigerDialog();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Opens the fingerprint panel only when exactly one permission came back granted for this
		// request code; any other result shows the reason toast.
		if (requestCode == APP_PERMISSION && perms.size() == 1) {
			showFigerDialog();
		} else {
			ToastUtil.showShort(this, "为了保证应用功能正常，需要访问手机权限");
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A denial only shows a toast; the state panels stay hidden until the user leaves the
		// screen.
		ToastUtil.showShort(this, "您未开启权限，请在设置中开启权限。");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Both the superclass and EasyPermissions get the result, and EasyPermissions turns it
		// into the granted or denied callbacks above.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

}
