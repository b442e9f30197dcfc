/*
 * Hosts a two-tab trip detail screen: a pager of two fragments, switched through radio buttons
 * built at runtime, with an indicator image that slides under the checked tab. The intent extra
 * "mode" (default 0) picks the fragments and tab titles. The vehicle brand decides whether the
 * "trip" extra is read as a UBITripDomain (T600) or a DriverTripDomain. onCreate reads the mode
 * before building tabs and pages because both depend on it. The trip, the mode and the rule-icon
 * callback are reachable through public getters and setRuleClickListener.
 */
package ixlavik.zotye.app.androidn.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.domian.UBITripDomain;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;
import ixlavik.zotye.app.androidn.fragment.DriverTrackDataFragment;
import ixlavik.zotye.app.androidn.fragment.DriverTrackDataL10Fragment;
import ixlavik.zotye.app.androidn.fragment.DriverTrackMapFragment;
import ixlavik.zotye.app.androidn.fragment.DriverTrackScoreFragment;
import ixlavik.zotye.app.androidn.fragment.DriverTrackSuggestFragment;
import ixlavik.zotye.app.androidn.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class DriverTrackDetailManager extends FragmentActivity implements
		View.OnClickListener {

	private LinearLayout mBackLayout;
	private CustomViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private ImageView mLineView;
	private ImageView mRuleView;
	private List<Fragment> mTabPagerList;
	/**
	 * Half the screen width in pixels, so each of the two tabs and the indicator span half the
	 * screen.
	 */
	private int mIndicatorWidth;
	/**
	 * Left x of the indicator's current position, where the next slide animation starts.
	 */
	private int currentIndicatorLeft = 0;
	private LayoutInflater mInflater;
	private DriverTripDomain mTripDomain;
	private UBITripDomain mUbiTripDomain;

	/**
	 * Receives rule-icon taps; onClick calls it directly, so it must be registered through
	 * setRuleClickListener before the icon is tapped.
	 */
	private RuleClickListener mListener;
	private int mMode;

	public interface RuleClickListener {
		void clickRule();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_track_detail);
		mBackLayout = (LinearLayout) findViewById(R.id.track_detail_back);
		mViewPager = (CustomViewPager) findViewById(R.id.track_detail_pager);
		mRadioGroup = (RadioGroup) findViewById(R.id.track_detail_content);
		mLineView = (ImageView) findViewById(R.id.track_detail_indicator);
		mRuleView = (ImageView) findViewById(R.id.track_detail_rule);

		mBackLayout.setOnClickListener(this);
		mRuleView.setOnClickListener(this);
		mMode = getIntent().getIntExtra("mode", 0);
		initCategoryParams();
		initData();
	}

	private void initData() {
		UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance()
				.getmVehicleInfo();
		// Exactly one of the two trip fields is filled: T600 vehicles send a UBITripDomain, and
		// any other or empty brand sends a DriverTripDomain. The other field stays null.
		if (!TextUtils.isEmpty(vehicleInfo.getBrand())) {
			if ("T600".equals(vehicleInfo.getBrand())) {
				mUbiTripDomain = (UBITripDomain) getIntent()
						.getSerializableExtra("trip");
			} else {
				mTripDomain = (DriverTripDomain) getIntent()
						.getSerializableExtra("trip");
			}
		} else {
			mTripDomain = (DriverTripDomain) getIntent()
					.getSerializableExtra("trip");
		}

		mTabPagerList = new ArrayList<Fragment>();
		// Mode 1 shows the L10 data page and the map. Any other mode shows the data page and a
		// second page chosen by trip type.
		if (mMode == 1) {
			mTabPagerList.add(new DriverTrackDataL10Fragment());
			mTabPagerList.add(new DriverTrackMapFragment());
		} else {
			mTabPagerList.add(new DriverTrackDataFragment());
			// A T600 trip carries its score items and advice itself, which the suggest page shows.
			mTabPagerList.add(mUbiTripDomain != null ? new DriverTrackSuggestFragment() : new DriverTrackScoreFragment());
		}
		// Page changes come from the tab listener's setCurrentItem. An offscreen limit of 2 keeps
		// both pages alive while switching.
		mViewPager.setPagingEnabled(false);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mViewPager.setCurrentItem(0);
		mViewPager.setOffscreenPageLimit(2);
	}

	public int getmMode() {
		return mMode;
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
			// Positions map straight onto mTabPagerList, so page i is the fragment added i-th in
			// initData.
			return mTabPagerList.get(position);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.track_detail_back:
			finish();
			break;
		case R.id.track_detail_rule:
			mListener.clickRule();
			break;
		default:
			break;
		}
	}

	public DriverTripDomain getmTripDomain() {
		return mTripDomain;
	}

	public UBITripDomain getmUbiTripDomain() {
		return mUbiTripDomain;
	}

	private void initCategoryParams() {

		// 动态设置指示器宽度
		DisplayMetrics dm = new DisplayMetrics();
		// 从系统获取客户端外观信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 按照两个栏目对屏幕宽度平分
		mIndicatorWidth = dm.widthPixels / 2;
		// 将平分的宽度，付给指示器
		ViewGroup.LayoutParams cursor_Params = mLineView.getLayoutParams();
		cursor_Params.width = mIndicatorWidth;
		mLineView.setLayoutParams(cursor_Params);

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId doubles as the child index because each button's id is its position;
				// ids with no matching child are ignored. On a 1080-pixel-wide screen, checking
				// tab 1 slides the indicator from 0 to 540. fillAfter keeps it there because the
				// view's layout position never moves.
				if (mRadioGroup.getChildAt(checkedId) != null) {
					// 将指示器移动到对应的RadioButton底部
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) mRadioGroup.getChildAt(checkedId))
									.getLeft(), 0f, 0f);
					// 设置插值器,做差值动画时需要使用
					animation.setInterpolator(new LinearInterpolator());
					// 设置动画时间
					animation.setDuration(100);
					animation.setFillAfter(true);
					// 当前页切换
					mViewPager.setCurrentItem(checkedId);
					// 移动指示器
					mLineView.startAnimation(animation);
					// 更新当前位置
					currentIndicatorLeft = ((RadioButton) mRadioGroup
							.getChildAt(checkedId)).getLeft();
				}
			}
		});

		initCategoryData();
	}

	private void initCategoryData() {
		// 清空原有的组件
		mRadioGroup.removeAllViews();
		String[] tabTitle;
		if (mMode == 0) {
			tabTitle = new String[] { "数据", "评分"};
		} else {
			tabTitle = new String[] { "数据", "地图" };
		}

		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.sirun_tab_item, null);
			// The id equals the index, so it matches both getChildAt and the pager position in the
			// checked-change listener.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(mIndicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mRadioGroup.addView(rb);
		}
		// 默认选中当前项
		RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
		// Checking the first button fires the listener, which selects page 0 and anchors the
		// indicator; this runs before initData sets the pager's adapter.
		rb.setChecked(true);
	}

	public void setRuleClickListener(RuleClickListener listener) {
		mListener = listener;
	}
}
