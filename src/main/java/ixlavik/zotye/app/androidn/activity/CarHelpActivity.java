/*
 * Hosts a JavaScript-enabled WebView that shows one of two remote pages, picked by the "type"
 * intent extra, and keeps link navigation inside the same view. A page can close the activity by
 * navigating to a URL that contains "BackApp.html", and the back row also closes it.
 */
package ixlavik.zotye.app.androidn.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.log.DLog;

public class CarHelpActivity extends BaseActivity {

	private WebView mWebView;

	private LinearLayout mBackLayout;

	private TextView mTitleView;

	@Override
	public void initWidget() {
		setContentView(R.layout.car_help);
		mWebView = (WebView) findViewById(R.id.car_help_webview);
		mBackLayout = (LinearLayout) findViewById(R.id.car_help_back);
		mTitleView = (TextView) findViewById(R.id.car_help_title);
		mBackLayout.setOnClickListener(this);
		initData();
	}

	private void initData() {
		// A missing extra defaults to 0, so any type other than 2 shows the manual page titled
		// "电子说明书". Type 2 shows the accessories page.
		int type = getIntent().getIntExtra("type", 0);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		if (type == 2) {
			mTitleView.setText("电子配件");
			mWebView.loadUrl("http://mall.example/app/index.php?i=2&c=entry&do=list&m=wdl_shopping");
		} else {
			mTitleView.setText("电子说明书");
			mWebView.loadUrl("http://www.vehicle-brand.example");
		}

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DLog.e(url);
				// the page signals a return to the app by navigating to BackApp.html
				if (url.contains("BackApp.html")) {
					CarHelpActivity.this.finish();
				} else {
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		finish();
	}

}
