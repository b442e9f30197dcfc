/*
 * Shows the profile tab: name, phone, VIN and plate taken from the application's cached user and
 * vehicle info, plus entries to the settings, 4S and about screens. onCreateView finds the views
 * and fills them from the cache straight away. Each time the tab becomes visible, the fragment
 * registers itself as the application's user-info listener and asks for the user info again.
 * notificationUserInfo, the listener callback, refills the same views. setDataToView reads the
 * cache on every call, so it shows whatever the application holds at that moment.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.Own4SActivity;
import ixlavik.zotye.app.androidn.activity.OwnAboutActivity;
import ixlavik.zotye.app.androidn.activity.OwnSettingActivity;
import ixlavik.zotye.app.androidn.domian.UserInfo;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;

/**
 * 个人中心页面
 */
public class HomeOwnFragment extends Fragment implements View.OnClickListener,
		SirunAppAplication.NotificationUserInfoListener {

	private TextView mNameView;
	private TextView mPhoneView;
	private TextView mVinView;
	private TextView mLicenseView;
	private LinearLayout mSettingLayout;
	private LinearLayout m4SLayout;
	private LinearLayout mAboutLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.sirun_own_layout, null);
		initView(view);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The application holds one user-info listener, so it is taken over each time this tab
		// shows; the reply refreshes the views through notificationUserInfo.
		if (isVisibleToUser) {
			SirunAppAplication.getInstance().setNotificationUserInofListener(this);
			SirunAppAplication.getInstance().getUserInfoRequest();
		}
	}

	/**
	 * Must run before setDataToView, which writes to the text views found here; it ends by filling
	 * them once from the cache.
	 */
	private void initView(View view) {
		mNameView = (TextView) view.findViewById(R.id.own_name_view);
		mPhoneView = (TextView) view.findViewById(R.id.own_phone_view);
		mVinView = (TextView) view.findViewById(R.id.own_vin_view);
		mLicenseView = (TextView) view.findViewById(R.id.own_license_view);
		mSettingLayout = (LinearLayout) view.findViewById(R.id.own_setting_entry);
		m4SLayout = (LinearLayout) view.findViewById(R.id.own_4s_entry);
		mAboutLayout = (LinearLayout) view.findViewById(R.id.own_about_entry);

		mSettingLayout.setOnClickListener(this);
		m4SLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);
		setDataToView();
	}

	/**
	 * Fetches both objects from the application on each call, so nothing is cached in the
	 * fragment; both must be non-null, because their getters are called directly.
	 */
	private void setDataToView() {
		UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
		UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
		mNameView.setText(userInfo.getUserName());
		mPhoneView.setText(userInfo.getPhoneNum());
		// A null VIN or plate prints as the label followed by the text null, because string
		// concatenation converts null that way.
		mVinView.setText("VIN：" + vehicleInfo.getVin());
		mLicenseView.setText("车牌号：" + vehicleInfo.getLicense());
	}

	@Override
	public void notificationUserInfo() {
		setDataToView();
	}

	@Override
	public void onClick(View v) {
		// Each entry starts a new activity; ids without a case are ignored.
		switch (v.getId()) {
		case R.id.own_setting_entry:
			startActivity(new Intent(getActivity(), OwnSettingActivity.class));
			break;
		case R.id.own_4s_entry:
			startActivity(new Intent(getActivity(), Own4SActivity.class));
			break;
		case R.id.own_about_entry:
			startActivity(new Intent(getActivity(), OwnAboutActivity.class));
			break;
		default:
			break;
		}
	}
}
