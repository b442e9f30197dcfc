/*
 * Shows an image stretched to the full screen width, with a height of 16/9 of that width. The size
 * is set once from a pre-draw listener, after the view exists but before it is drawn.
 */
package ixlavik.zotye.app.androidn.activity;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ixlavik.zotye.app.androidn.R;

public class HomeRankTemp2Activity extends BaseActivity {

	private ImageView ownView;
			
	@Override
	public void initWidget() {
		setContentView(R.layout.home_rank_temp2);
		initView();
	}
	
	private void initView() {
		ownView = (ImageView) findViewById(R.id.own_image);
		
		 ViewTreeObserver vto = ownView.getViewTreeObserver(); 
	        // Runs once, before the first draw: setting the size asks for a new layout, which
	        // would run it again before every draw. Returning true lets the draw go ahead.
	        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() 
	        { 
	            @Override 
	            public boolean onPreDraw() 
	            {  
	                DisplayMetrics dm = new DisplayMetrics();  
	                HomeRankTemp2Activity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	                int screenWidth = dm.widthPixels;  
	                // Dividing by 9/16 gives width × 16 / 9. For example, 1080 px wide gives 1920
	                // px high, and 720 px gives 1280 px.
	                float ratio = (float) (9.0 / 16.0);
	                float heightFloat = screenWidth / ratio; 
	                // The cast drops any fraction. For example, 1000 / 0.5625 = 1777.7… becomes
	                // 1777.
	                int height = (int) heightFloat;
	                // The cast requires the image's parent to be a LinearLayout; any other parent
	                // would throw ClassCastException here.
	                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) HomeRankTemp2Activity.this.ownView.getLayoutParams();
	                layoutParams.width = screenWidth;
	                layoutParams.height = height;
	                HomeRankTemp2Activity.this.ownView.setLayoutParams(layoutParams);
	                HomeRankTemp2Activity.this.ownView.getViewTreeObserver().removeOnPreDrawListener(this);
	                
	                return true; 
	            } 
	        });
	}
	
	@Override
	public void widgetClick(View v) {
		
	}

}
