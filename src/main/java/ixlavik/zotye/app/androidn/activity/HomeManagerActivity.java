/*
 * Hosts the app's five main tabs in a pager whose pages are chosen from a row of bottom tab
 * layouts. Setup registers a quit broadcast, builds the fragment list, asks for location
 * permission and requests the remote app version. A version reply that differs from the built-in
 * number opens an update dialog, which leads to a storage permission check and then a download.
 * Fragments register small listener interfaces here so other code can forward location, visibility
 * and refresh signals to them. Pressing back twice within two seconds closes the screen.
 */
package ixlavik.zotye.app.androidn.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.VersionDomain;
import ixlavik.zotye.app.androidn.fragment.Home3Fragment;
import ixlavik.zotye.app.androidn.fragment.HomeCar2Fragment;
import ixlavik.zotye.app.androidn.fragment.HomeControl2Fragment;
import ixlavik.zotye.app.androidn.fragment.HomeDriverFragment;
import ixlavik.zotye.app.androidn.fragment.HomeMaintainFragment;
import ixlavik.zotye.app.androidn.fragment.HomeOwnFragment;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.ToastUtil;
import ixlavik.zotye.app.androidn.utils.UpdateManager;
import ixlavik.zotye.app.androidn.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeManagerActivity extends FragmentActivity implements
		View.OnClickListener,
		SirunAppAplication.NotificationVersionListener,
		EasyPermissions.PermissionCallbacks {

	/**
	 * Pager that shows the tab fragments; the tab layouts and onPageSelected both drive it through
	 * handleItemClick.
	 */
	private CustomViewPager mCustomViewpager;
	/**
	 * Order matters: index 0..4 must match the HOME..OWN constants, because one position number
	 * both picks the page and highlights the tab.
	 */
	private List<Fragment> mTabPagerList;
	private MyPagerAdapter mPagerAdapter;

	private LinearLayout mHomeLayout;
	private LinearLayout mDriverLayout;
	private LinearLayout mCarLayout;
	private LinearLayout mControlLayout;
	private LinearLayout mOwnLayout;

	private TextView mTab3View;

	private static final int HOME = 0;
	private static final int DRIVER = 1;
	private static final int CAR = 2;
	private static final int CONTROL = 3;
	private static final int OWN = 4;

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;

	/**
	 * Request codes that tell the location request from the storage request in the EasyPermissions
	 * callbacks.
	 */
	private final static int APP_PERMISSION = 1000;
	private final static int APP_PERMISSION2 = 2000;

	/**
	 * Set by notificationDataChange before the update dialog opens; showUpdateDialog and
	 * openBrowserUpdate read it.
	 */
	private VersionDomain mVersionDomain;
	// 定位tab切换响应
	private NotificationLocationListener mLocationListener;
	// Tab显示隐藏回调
	private NotificationVisiableListener mVisiableListener;
	// 刷新回调
	private NotificationRefreshListener mRefreshListener;
	private NotificationRefreshPathListener mRefresPathhListener;

	boolean isA12 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sirun_home_manager);
		initView();
	}

	public void initView() {
		mHomeLayout = (LinearLayout) findViewById(R.id.home_layout);
		mDriverLayout = (LinearLayout) findViewById(R.id.home_driver_layout);
		mCarLayout = (LinearLayout) findViewById(R.id.home_car_layout);
		mControlLayout = (LinearLayout) findViewById(R.id.home_control_layout);
		mOwnLayout = (LinearLayout) findViewById(R.id.home_own_layout);

		mTab3View = (TextView) findViewById(R.id.home_manager_tab3_view);

		mCustomViewpager = (CustomViewPager) findViewById(R.id.home_manager_pager);
		mCustomViewpager.setPagingEnabled(false);

		mHomeLayout.setOnClickListener(this);
		mDriverLayout.setOnClickListener(this);
		mCarLayout.setOnClickListener(this);
		mControlLayout.setOnClickListener(this);
		mOwnLayout.setOnClickListener(this);

		initData();
	}

	private void initData() {
		// 退出广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("quit_app_close");
		registerReceiver(receiver, filter);

		mTabPagerList = new ArrayList<Fragment>();
		mTabPagerList.add(new Home3Fragment());
		mTabPagerList.add(new HomeDriverFragment());
		// The third tab depends on the app-wide A12 flag: it is either a car-status page or a
		// maintenance page, and its label changes to match.
		if (SirunAppAplication.getInstance().ismIsA12()) {
			mTab3View.setText("车况");
			mTabPagerList.add(new HomeCar2Fragment());
		} else {
			mTab3View.setText("保养");
			mTabPagerList.add(new HomeMaintainFragment());
		}
		mTabPagerList.add(new HomeControl2Fragment());
		mTabPagerList.add(new HomeOwnFragment());
		// The adapter reads mTabPagerList on demand, so the list has to be filled before
		// setAdapter.
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mCustomViewpager.setAdapter(mPagerAdapter);
		mCustomViewpager
				.addOnPageChangeListener(new MyOnPageChangeListener());
		mCustomViewpager.setCurrentItem(HOME);
		// A limit of 4 with five pages keeps every tab fragment alive while the user switches
		// tabs.
		mCustomViewpager.setOffscreenPageLimit(4);
		// The pager is already on page 0, so the home tab highlight is set directly here.
		handleItemClick(HOME);
		requestLocationPermision();
		getVersion();
	}

	/**
	 * 请求远程版本信息
	 */
	private void getVersion() {
		// The listener is set before the request goes out so the reply arrives in
		// notificationDataChange.
		SirunAppAplication.getInstance().setNotificationVersionListener(this);
		SirunAppAplication.getInstance().sendAppVersionRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_car_layout:
			handleItemClick(CAR);
			break;
		case R.id.home_control_layout:
			handleItemClick(CONTROL);
			break;
		case R.id.home_driver_layout:
			handleItemClick(DRIVER);
			break;
		case R.id.home_layout:
			handleItemClick(HOME);
			break;
		case R.id.home_own_layout:
			handleItemClick(OWN);
			break;
		}
	}

	private void openBrowserUpdate() {
		UpdateManager updateManager = new UpdateManager(this);
		// An isForceRenew of 0 downloads with the flag false. Any other value passes true.
		if (mVersionDomain.getIsForceRenew() == 0) {
			updateManager.DownloadFile(mVersionDomain.getAppurl(), false);
		} else {
			updateManager.DownloadFile(mVersionDomain.getAppurl(), true);
		}

	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeManagerActivity.this);
		builder.setTitle("发现新版本");
		builder.setMessage(mVersionDomain.getDescription());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				requestReadWritePermision();
			}
		});
		// The cancel button is added only for a non-forced update. Together with
		// setCancelable(false), a forced update leaves only the confirm button.
		if (mVersionDomain.getIsForceRenew() == 0) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		}
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void notificationDataChange(VersionDomain versionDomain) {
		mVersionDomain = versionDomain;
		// The comparison is against a fixed 5 and checks inequality, not a higher number. A server
		// version of 6, or of 4, opens the dialog; 5 does not.
		int versionCode = 5;
		if (versionCode != versionDomain.getAppVersion()) {
			showUpdateDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// EasyPermissions turns the raw result into onPermissionsGranted and onPermissionsDenied
		// calls. When all permissions for a code are granted, it also re-runs the method annotated
		// with that code.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	// 申请定位权限
	@AfterPermissionGranted(APP_PERMISSION)
	private void requestLocationPermision() {
		// Nothing happens when both location permissions are already held. Otherwise
		// EasyPermissions asks, and replies arrive in the callbacks below.
		String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION };
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this,
					"为了保证应用功能正常，需要定位权限", APP_PERMISSION, perms);
		}
	}

	// 读写权限
	@AfterPermissionGranted(APP_PERMISSION2)
	private void requestReadWritePermision() {
		// When the user grants both permissions, EasyPermissions re-invokes this method, which
		// then reaches the else branch and starts the download. Confirming in the update dialog is
		// the only path that leads here.
		String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE };
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this,
					"为了保证应用功能正常，需要开启读写权限", APP_PERMISSION2, perms);
		} else {
			openBrowserUpdate();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// The list holds only the granted permissions. If both are granted its size is 2. If only
		// fine location is granted its size is 1, so the call falls through to a toast branch.
		if (requestCode == APP_PERMISSION && perms.size() == 2) {
			DLog.e("开启了定位权限");
		} else if (requestCode == APP_PERMISSION2 && perms.size() == 2) {
			DLog.e("开启了读写权限");
		} else if (requestCode == APP_PERMISSION2) {
			ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
		} else {
			ToastUtil.showShort(this, "您未开启定位功能，请在设置中开启定位权限。");
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A pair denied in part has had its toast from onPermissionsGranted already.
		if (requestCode == APP_PERMISSION && perms.size() == 2) {
			ToastUtil.showShort(this, "您未开启定位功能，请在设置中开启定位权限。");
		} else if (requestCode == APP_PERMISSION2 && perms.size() == 2) {
			ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
		}
	}

	/**
	 * Called from the tab clicks, from onPageSelected and once during setup. Choosing DRIVER calls
	 * mVisiableListener, so a fragment must have registered it by then.
	 */
	public void handleItemClick(int position) {
		if (position == HOME) {
			changeTabBg(true, false, false, false, false);
		} else if (position == DRIVER) {
			mVisiableListener.notificationVisiable();
			changeTabBg(false, true, false, false, false);
		} else if (position == CAR) {
			changeTabBg(false, false, true, false, false);
		} else if (position == CONTROL) {
			changeTabBg(false, false, false, true, false);
		} else if (position == OWN) {
			changeTabBg(false, false, false, false, true);
		}
		// When onPageSelected calls this method, the pager is already on this position, so the
		// second setCurrentItem does not fire the listener again.
		mCustomViewpager.setCurrentItem(position);
	}

	/**
	 * Callers pass exactly one true, so only one tab shows as selected.
	 */
	private void changeTabBg(boolean isHome, boolean isDriver, boolean isCar,
			boolean isControl, boolean isOwn) {
		mHomeLayout.setSelected(isHome);
		mDriverLayout.setSelected(isDriver);
		mCarLayout.setSelected(isCar);
		mControlLayout.setSelected(isControl);
		mOwnLayout.setSelected(isOwn);
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab highlight in step when the pager changes page by any means.
			handleItemClick(position);
		}
	}

	/**
	 * Returns the fragment instances built in initData instead of creating new ones per position.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 两秒内再次按返回键才退出
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default back handling does not also
			// close the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 收到退出广播后关闭
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the quit_app_close action, registered in initData, finishes this
			// screen.
			HomeManagerActivity.this.finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Clearing the version listener stops the application object from calling back into a
		// destroyed activity.
		SirunAppAplication.getInstance().setNotificationVersionListener(null);
	}

	// 定位监听
	public interface NotificationLocationListener {
		void notificationLocation();
	}

	/**
	 * Forwards to the fragment that called setNotificationLocationListener; one must have been
	 * registered first.
	 */
	public void setLocationTab() {
		mLocationListener.notificationLocation();
	}

	// 显示隐藏Tab回调
	public interface NotificationVisiableListener {
		void notificationVisiable();
	}

	public void setNotificationVisiableListener(
			NotificationVisiableListener listener) {
		this.mVisiableListener = listener;
	}

	// 刷新界面回调
	public interface NotificationRefreshListener {
		void notificationRefresh();
	}

	public interface NotificationRefreshPathListener {
		void notificationRefresh();
	}

	public void sendRefreshRequest() {
		// Needs a registered NotificationRefreshListener.
		mRefreshListener.notificationRefresh();
	}

	public void sendRefreshPathRequest() {
		// Needs a registered NotificationRefreshPathListener; it is kept apart from the plain
		// refresh listener.
		mRefresPathhListener.notificationRefresh();
	}

	public void setNotificationLocationListener(
			NotificationLocationListener mLocationListener) {
		this.mLocationListener = mLocationListener;
	}

	public void setNotificationRefreshListener(
			NotificationRefreshListener mRefreshListener) {
		this.mRefreshListener = mRefreshListener;
	}

	public void setNotificationRefreshPathListener(
			NotificationRefreshPathListener mRefresPathhListener) {
		this.mRefresPathhListener = mRefresPathhListener;
	}
}
