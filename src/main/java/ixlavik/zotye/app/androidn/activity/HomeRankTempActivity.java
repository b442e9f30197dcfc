/*
 * Shows an image at full screen width and 16/9 of that width in height, using a pre-draw listener
 * that sizes it once before its first draw.
 */
package ixlavik.zotye.app.androidn.activity;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ixlavik.zotye.app.androidn.R;

public class HomeRankTempActivity extends BaseActivity {

	private ImageView ownView;
			
	@Override
	public void initWidget() {
		setContentView(R.layout.home_rank_temp);
		initView();
	}
	
	private void initView() {
		ownView = (ImageView) findViewById(R.id.own_image);
		
		 ViewTreeObserver vto = ownView.getViewTreeObserver(); 
	        // Runs before the first draw and then removes itself: setLayoutParams asks for another
	        // layout, so a listener that stays re-lays the screen out every frame. Returning true
	        // lets the draw go ahead.
	        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() 
	        { 
	            @Override 
	            public boolean onPreDraw() 
	            {  
	                DisplayMetrics dm = new DisplayMetrics();  
	                HomeRankTempActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	                int screenWidth = dm.widthPixels;  
	                // Height is width divided by 9/16, that is width × 16 / 9. For example, 1440
	                // px wide gives 2560 px high.
	                float ratio = (float) (9.0 / 16.0);
	                float heightFloat = screenWidth / ratio; 
	                // The cast truncates. A width of 1000 px gives 1777.7…, stored as 1777.
	                int height = (int) heightFloat;
	                // The cast works only while the image sits inside a LinearLayout in
	                // home_rank_temp; a different parent type would throw ClassCastException.
	                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) HomeRankTempActivity.this.ownView.getLayoutParams();
	                layoutParams.width = screenWidth;
	                layoutParams.height = height;
	                HomeRankTempActivity.this.ownView.setLayoutParams(layoutParams);
	                HomeRankTempActivity.this.ownView.getViewTreeObserver().removeOnPreDrawListener(this);
	                
	                return true; 
	            } 
	        });
	}
	
	@Override
	public void widgetClick(View v) {
		
	}

}
