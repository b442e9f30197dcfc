/*
 * Shows the maintenance tab with two rows, one opening CarMaintainActivity and the other opening
 * CarMaintain4SActivity. onCreateView inflates the layout and registers the fragment as the click
 * listener on both rows, and onClick picks the activity by the clicked view's id.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.activity.CarMaintain4SActivity;
import ixlavik.zotye.app.androidn.activity.CarMaintainActivity;

/**
 * 保养页面（车辆无车况服务时的第三个标签）
 */
public class HomeMaintainFragment extends Fragment implements View.OnClickListener {

	private LinearLayout mMaintainLayout;
	private LinearLayout m4SLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the size attributes on the layout's root are not applied
		// at this point.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.sirun_maintain_layout, null);
		mMaintainLayout = (LinearLayout) view.findViewById(R.id.maintain_car_layout);
		m4SLayout = (LinearLayout) view.findViewById(R.id.maintain_4s_layout);
		mMaintainLayout.setOnClickListener(this);
		m4SLayout.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any other id falls to default and does nothing, so a new row needs both a listener in
		// onCreateView and a case here.
		switch (v.getId()) {
		case R.id.maintain_car_layout:
			startActivity(new Intent(getActivity(), CarMaintainActivity.class));
			break;
		case R.id.maintain_4s_layout:
			startActivity(new Intent(getActivity(), CarMaintain4SActivity.class));
			break;
		default:
			break;
		}
	}
}
