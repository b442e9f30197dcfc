/*
 * Shows the static instruction layout and closes through widgetClick when its back bar, which has
 * the activity as click listener, is tapped.
 */
package ixlavik.zotye.app.androidn.activity;

import android.view.View;
import android.widget.LinearLayout;

import ixlavik.zotye.app.androidn.R;

public class ElectronicInstructionActivity2 extends BaseActivity {
	private LinearLayout mBackLayout;

	@Override
	public void initWidget() {
		setContentView(R.layout.electonic_instruction2);
		mBackLayout = (LinearLayout) findViewById(R.id.car_help_back);
		mBackLayout.setOnClickListener(this);
	}
	@Override
	public void widgetClick(View v) {
		finish();
	}

}
