/*
 * Shows a screen whose background layout is sized to the full screen width and a 720×1280 aspect
 * ratio. Any click on the back row closes it.
 */
package ixlavik.zotye.app.androidn.activity;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ixlavik.zotye.app.androidn.R;

public class ImageTempActivity extends BaseActivity {

	private LinearLayout mBackLayout;
	private LinearLayout mbackgroundLayout;

	@Override
	public void initWidget() {
		setContentView(R.layout.image_temp);
		mBackLayout = (LinearLayout) findViewById(R.id.car_maintain_back);

		mbackgroundLayout = (LinearLayout) findViewById(R.id.background);

		mBackLayout.setOnClickListener(this);

		ViewTreeObserver vto = mbackgroundLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so the relayout that setLayoutParams causes
				// does not run this code again.
				ImageTempActivity.this.mbackgroundLayout
						.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				DisplayMetrics dm = new DisplayMetrics();
				ImageTempActivity.this.getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				int screenWidth = dm.widthPixels;
				// The cast needs the background layout's parent to be a FrameLayout; otherwise it
				// throws ClassCastException.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ImageTempActivity.this.mbackgroundLayout
						.getLayoutParams(); // 取背景布局当前的布局参数
				layoutParams.width = screenWidth;// 宽设为屏幕宽度
				// The arithmetic is integer and happens before the float assignment, so the
				// fraction is lost. A width of 1080 gives 1382400 / 720 = 1920, and 1000 gives
				// 1777 instead of 1777.8.
				float heihtFloat = screenWidth * 1280 / 720;
				layoutParams.height = (int) heihtFloat;// 高按720x1280的比例计算
				ImageTempActivity.this.mbackgroundLayout
						.setLayoutParams(layoutParams); // 应用设置好的布局参数
			}
		});

	}

	@Override
	public void widgetClick(View v) {
		// Only the back row has a click listener here, so any click that arrives closes the
		// screen.
		finish();
	}

}
