/*
 * Shows the maintenance booking web page in a WebView and closes the screen when the page
 * navigates to a back-to-app link. initWidget binds the action bar and WebView, then initData
 * builds the page address and loads it. The address is made from the stored user id and VIN plus
 * the application's latitude, longitude and odometer. Links followed inside the page load in the
 * same WebView.
 */
package ixlavik.zotye.app.androidn.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.PrefHelper;

/**
 * 保养预约网页。CarMaintainActivity opens it only once the application holds a location and a
 * vehicle status, which go into the page's query.
 */
public class CarMaintainActivityWebActivity extends BaseActivity {

  private View mBarView;
  private LinearLayout mBackLayout;
  private TextView mTitleView;
  private WebView mWebView;

  @Override
  public void initWidget() {
    setContentView(R.layout.car_maintain_web);
    mBarView = findViewById(R.id.car_maintain_web_actionbar);
    mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
    mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
    mWebView = (WebView) findViewById(R.id.car_maintain_webview);
    mBackLayout.setOnClickListener(this);
    mTitleView.setText("预约保养");
    initData();
  }

  private void initData() {
    SirunAppAplication app = SirunAppAplication.getInstance();
    // The address is plain concatenation with no encoding, e.g. WEB_ULR +
    // "dms/<userId>/<vin>/maintainBooking?lat=<lat>&lng=<lng>&odometer=<odometer>".
    String url = Urls.WEB_ULR + "dms/" + PrefHelper.getUserId(this) + "/" + PrefHelper.getVehicleVin(this)
        + "/maintainBooking?lat=" + app.getmLatitude() + "&lng=" + app.getmLongitude()
        + "&odometer=" + app.getmVehicleStatusDomain().getOdometer();
    DLog.e(url);
    // The page needs JavaScript enabled.
    mWebView.getSettings().setJavaScriptEnabled(true);
    // A plain WebChromeClient gives the page the framework's default handling of its UI callbacks.
    mWebView.setWebChromeClient(new WebChromeClient());
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DLog.e(url);
        // The page asks to go back to the app through a link to BackApp.html.
        if (url.contains("BackApp.html")) {
          CarMaintainActivityWebActivity.this.finish();
        } else {
          view.loadUrl(url);
        }
        // Returning true marks every navigation as handled here, so links either close the screen
        // or reload in this view and never leave the app.
        return true;
      }
    });
    mWebView.loadUrl(url);
  }

  @Override
  public void widgetClick(View v) {
    switch (v.getId()) {
    case R.id.actionbar_back:
      finish();
      break;
    default:
      break;
    }
  }
}
