/*
 * Opens a web page in a WebView with JavaScript on. Its query carries the stored vehicle's licence
 * and VIN. Links are kept inside the view, except a link containing BackApp.html, which closes the
 * screen.
 */
package ixlavik.zotye.app.androidn.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;
import ixlavik.zotye.app.androidn.log.DLog;

public class HomeWZWebViewActivity extends BaseActivity {

	private WebView mWebView;
	private String mUrl;

	@Override
	public void initWidget() {
		setContentView(R.layout.home_webview);
		mWebView = (WebView) findViewById(R.id.home_webview);
		initData();
	}

	private void initData() {
		UserVehicleInfo userVehicleInfo = SirunAppAplication.getInstance()
				.getmVehicleInfo();
		// mUrl is set only when the application holds vehicle info.
		if (userVehicleInfo != null) {
			// With an empty licence, the carno value ends up empty and only the VIN fills its
			// parameter. Otherwise the licence and the VIN both fill their parameters.
			if (TextUtils.isEmpty(userVehicleInfo.getLicense())) {
				mUrl = "https://wx.service.example/portal/app/index.php?i=2&c=entry&m=yoby_wz&do=fm&carno=http://partner.example/app/index.php?i=2&c=entry&m=yoby_wz&do=fm&carno=http://partner.example/app/index.php?i=2&c=entry&m=yoby_wz&do=fm&carno=&vin="
						+ userVehicleInfo.getVin()
						+ "&eno=";

			} else {
				mUrl = "https://wx.service.example/portal/app/index.php?i=2&c=entry&m=yoby_wz&do=fm&carno=http://partner.example/app/index.php?i=2&c=entry&m=yoby_wz&do=fm&carno=http://partner.example/app/index.php?i=2&c=entry&m=yoby_wz&do=fm&carno="
						+ userVehicleInfo.getLicense()
						+ "&vin="
						+ userVehicleInfo.getVin() + "&eno=";
			}

		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl(mUrl);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DLog.e(url);
				// A plain substring test, so BackApp.html anywhere in the URL, including the
				// query, closes the screen.
				if (url.contains("BackApp.html")) {
					HomeWZWebViewActivity.this.finish();
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 在网页开始加载时调用
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 在网页加载完成时调用
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// 在加载网页中的任何元素时调用
			}
		});
	}

	@Override
	public void widgetClick(View v) {

	}

}
