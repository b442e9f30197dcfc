/*
 * Hosts a two-page pager, with the car page at index 0 and the trip page at index 1, and switches
 * between them only from the tab layouts and changeTabBg. mType records the active tab (1 car, 2
 * trip) and decides what the refresh and search buttons do. Picking the trip tab instead opens
 * UbiDriverActivity when the application's service list has config code 10027 selected. A refresh
 * on the car tab sets mIsRefreshLoaction and opens ControlCarActivity; a later vehicle-data
 * notification then triggers one refresh request on the host, which onCreate requires to be a
 * HomeManagerActivity.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.ControlCarActivity;
import ixlavik.zotye.app.androidn.activity.HomeDriverSearchActivity;
import ixlavik.zotye.app.androidn.activity.HomeManagerActivity;
import ixlavik.zotye.app.androidn.activity.UbiDriverActivity;
import ixlavik.zotye.app.androidn.domian.VehicleServiceDomain;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

// 主页底部驾驶舱fragment
public class HomeDriverFragment extends Fragment implements
		View.OnClickListener, HomeManagerActivity.NotificationLocationListener,
		SirunAppAplication.NotificationVehicleListener {

	private LinearLayout mTrackLayout;// 行程布局
	private LinearLayout mCarLayout;// 爱车布局
	private List<Fragment> mTabPagerList;
	private CustomViewPager mViewPager;
	/**
	 * Tab code: 1 for car, 2 for trip; starts at 1 to match pager item 0 chosen in initData.
	 */
	private int mType = 1;
	private ImageView mMenuView;
	private ImageView mRefreshView;

	private HomeManagerActivity mManagerActivity;
	/**
	 * Set by a car-tab refresh, cleared when the page is hidden or when notificationDataChange
	 * consumes it.
	 */
	private boolean mIsRefreshLoaction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws if another activity hosts this fragment; registering lets the activity
		// call notificationLocation to return to the car tab.
		mManagerActivity = (HomeManagerActivity) getActivity();
		mManagerActivity.setNotificationLocationListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.sirun_driver_layout, null);
		initView(view);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Registered on every show, so vehicle data changes reach this fragment while it is
			// visible.
			SirunAppAplication.getInstance().setNotificationVehicleListener(
					this);
		} else {
			// Leaving the page drops a pending refresh, so later data changes send no refresh
			// request.
			mIsRefreshLoaction = false;
		}
	}

	private void initView(View view) {
		mTrackLayout = (LinearLayout) view.findViewById(R.id.driver_track);
		mCarLayout = (LinearLayout) view.findViewById(R.id.driver_car);
		mMenuView = (ImageView) view.findViewById(R.id.driver_search);
		mViewPager = (CustomViewPager) view
				.findViewById(R.id.driver_manager_pager);
		mRefreshView = (ImageView) view.findViewById(R.id.driver_refresh);

		mCarLayout.setOnClickListener(this);
		mMenuView.setOnClickListener(this);
		mTrackLayout.setOnClickListener(this);
		mRefreshView.setOnClickListener(this);

		initData();
	}

	private void initData() {
		// List order fixes the page indexes that changeTabBg uses: 0 is the car page, 1 the trip
		// page.
		mTabPagerList = new ArrayList<Fragment>();
		mTabPagerList.add(new HomeDriverCarFragment());
		mTabPagerList.add(new HomeDriverTrackFragment());
		// The adapter reads mTabPagerList, so the list must be filled before this call.
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		mViewPager.setCurrentItem(0);
		// Paging is turned off, so the page changes only through changeTabBg, keeping mType and
		// the tab backgrounds in step.
		mViewPager.setPagingEnabled(false);
	}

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
	public void notificationLocation() {
		changeTabBg(1);
	}

	/**
	 * mType follows the page shown: when the UBI screen opens instead, the pager stays on its
	 * current page and so does mType.
	 */
	private void changeTabBg(int type) {
		mType = type;
		if (type == 1) {
			mCarLayout.setBackgroundResource(R.mipmap.ic_driver_bar2);
			mTrackLayout.setBackgroundResource(R.mipmap.ic_driver_bar3);
			mViewPager.setCurrentItem(0);

			mMenuView.setVisibility(View.VISIBLE);
			mMenuView.setBackgroundResource(R.mipmap.ic_driver_search);
		} else {
			boolean isUbi = false;
			List<VehicleServiceDomain> mAllServiceDomains = SirunAppAplication
					.getInstance().getmAllServiceDomains();
			if (mAllServiceDomains != null && mAllServiceDomains.size() > 0) {
				// 已开通UBI服务则使用UBI行程界面
				for (int i = 0; i < mAllServiceDomains.size(); i++) {
					VehicleServiceDomain serviceDomain = mAllServiceDomains
							.get(i);
					// The loop stops at the first entry with code 10027 and selected 1; a code
					// 10027 entry with any other selected value leaves isUbi false.
					if (serviceDomain.getServiceConfigCode() == 10027
							&& serviceDomain.getServiceSelected() == 1) {
						isUbi = true;
						break;
					}
				}
			}

			if (isUbi) {
				// On page 0 this gives 1, on page 1 it gives 2.
				mType = mViewPager.getCurrentItem() + 1;
				Intent ubiIntent = new Intent(getActivity(),
						UbiDriverActivity.class);
				startActivity(ubiIntent);
			} else {
				mCarLayout.setBackgroundResource(R.mipmap.ic_driver_bar3);
				mTrackLayout.setBackgroundResource(R.mipmap.ic_driver_bar2);
				mViewPager.setCurrentItem(1);

				// Hidden on the trip tab; handleMenuViewClick also checks mType, so search opens
				// only from the car tab.
				mMenuView.setVisibility(View.GONE);
			}
		}
	}

	private void handleMenuViewClick() {
		if (mType == 1) {
			Intent searchIntent = new Intent(getActivity(),
					HomeDriverSearchActivity.class);
			startActivity(searchIntent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driver_car:
			// 车辆界面
			changeTabBg(1);
			break;
		case R.id.driver_refresh:
			// On the car tab, refresh goes through the control screen; on the trip tab, the host
			// is asked for new path data instead.
			if (mType == 1) {
				mIsRefreshLoaction = true;
				Intent controlIntent = new Intent(getActivity(),
						ControlCarActivity.class);
				controlIntent.putExtra("isRefresh", true);
				startActivity(controlIntent);
			} else {
				// 行车轨迹刷新数据
				mManagerActivity.sendRefreshPathRequest();
			}
			break;
		case R.id.driver_search:
			handleMenuViewClick();
			break;
		case R.id.driver_track:
			// 行程界面
			changeTabBg(2);
			break;
		}
	}

	@Override
	public void notificationDataChange() {
		DLog.e("notificationDataChange()");
		// 此处为通知Vehicle界面收到数据信息
		if (mIsRefreshLoaction) {
			mIsRefreshLoaction = false;
			mManagerActivity.sendRefreshRequest();
		}
	}
}
