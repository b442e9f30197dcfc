/*
 * Shows the car's accumulated mileage as six separate digits, plus the remainder to the next
 * multiple of 5000, using vehicle status supplied by the application object. initData registers
 * this activity as the application's vehicle listener and asks the application to send a status
 * request. When notificationDataChange fires, the cached status is read and rendered. onDestroy
 * clears the listener so no callback reaches a finished screen. The buttons open the maintenance
 * history or, after location and status checks, a web page listing service shops.
 */
package ixlavik.zotye.app.androidn.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.adapter.CarMaintainAdapter;
import ixlavik.zotye.app.androidn.domian.VehicleStatusDomain;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.AddRequestHeader;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;
import ixlavik.zotye.app.androidn.widget.CustomListView;

import org.apache.http.Header;

public class CarMaintainActivity extends BaseActivity implements SirunAppAplication.NotificationVehicleListener {
  private LinearLayout mBackLayout;
  private TextView mCurDateView;
  private CustomListView mListView;
  private TextView mCorrectView;
  private TextView mNum1View;
  private TextView mNum2View;
  private TextView mNum3View;
  private TextView mNum4View;
  private TextView mNum5View;
  private TextView mNum6View;
  private TextView mKmView;
  private TextView mTimeView;
  private TextView mNextDateView;
  private TextView mCorrectNumView;
  private TextView mShopView;
  private CarMaintainAdapter mAdapter;
  private TextView mCorrectListView;
  private VehicleStatusDomain mVehicleStatusDomain;
  private ImageView mHistoryView;
  private TextView mOrderView;

  @Override
  public void initWidget() {
    setContentView(R.layout.car_maintain);
    initView();
  }

  private void initView() {
    mBackLayout = (LinearLayout) findViewById(R.id.car_maintain_back);
    mCurDateView = (TextView) findViewById(R.id.car_maintain_cur_date);
    mListView = (CustomListView) findViewById(R.id.car_maintain_listview);
    mCorrectView = (TextView) findViewById(R.id.car_maintain_correct);
    mNum1View = (TextView) findViewById(R.id.car_maintain_num1);
    mNum2View = (TextView) findViewById(R.id.car_maintain_num2);
    mNum3View = (TextView) findViewById(R.id.car_maintain_num3);
    mNum4View = (TextView) findViewById(R.id.car_maintain_num4);
    mNum5View = (TextView) findViewById(R.id.car_maintain_num5);
    mNum6View = (TextView) findViewById(R.id.car_maintain_num6);
    mKmView = (TextView) findViewById(R.id.car_maintain_km);
    mTimeView = (TextView) findViewById(R.id.car_maintain_time);
    mNextDateView = (TextView) findViewById(R.id.car_maintain_next_date);
    mCorrectNumView = (TextView) findViewById(R.id.car_maintain_correct_num);
    mShopView = (TextView) findViewById(R.id.car_maintain_shop);
    mCorrectListView = (TextView) findViewById(R.id.car_maintain_correct_list);
    mOrderView = (TextView) findViewById(R.id.car_maintain_correct_order);
    mHistoryView = (ImageView) findViewById(R.id.car_maintain_history);
    mBackLayout.setOnClickListener(this);
    mOrderView.setOnClickListener(this);
    mHistoryView.setOnClickListener(this);
    initData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    SirunAppAplication.getInstance().setNotificationVehicleListener(null);
  }

  private void initData() {
    SirunAppAplication.getInstance().setNotificationVehicleListener(this);
    // The reply arrives asynchronously through notificationDataChange, not as a return value.
    SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
  }

  /**
   * 保养
   */
  private void sendMaintainRemindRequest() {
    getmLoadingDialog().show();
    // Adds request headers to the shared client before posting the relative maintainRemind path,
    // which is keyed by user id and VIN.
    AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
    String userId = PrefHelper.getUserId(this);
    String vinString = PrefHelper.getVehicleVin(this);
    String url = "dms/" + userId + "/" + vinString + "/maintainRemind";
    SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        handleMaintainRemindResultString(responseBody);
      }

      @Override
      public void onFailure(Throwable error, String responseBody) {
        getmLoadingDialog().cancel();
      }
    });
  }

  private void handleMaintainRemindResultString(String resultString) {
    getmLoadingDialog().cancel();
    DLog.e(resultString);
    JSONObject json = (JSONObject) JSON.parse(resultString);
    if ((Integer) json.get("result") == 1) {
      String srresult = json.getString("srresult");
    }
  }

  private void historyIntent() {
    Intent histroyIntent = new Intent(this, CarMaintainHistoryActivity.class);
    startActivity(histroyIntent);
  }

  private void maintain4SIntent() {
    // Both coordinates must be non-empty and not equal to the string "0.0", and a vehicle status
    // must be cached, before the web shop page opens. Either location failure shows the same
    // permission toast.
    if (!TextUtils.isEmpty(SirunAppAplication.getInstance().getmLatitude())
        && !TextUtils.isEmpty(SirunAppAplication.getInstance().getmLongitude())) {
      if (!SirunAppAplication.getInstance().getmLatitude().equals("0.0")
          && !SirunAppAplication.getInstance().getmLongitude().equals("0.0")) {
        if (SirunAppAplication.getInstance().getmVehicleStatusDomain() != null) {
          Intent webMainIntent = new Intent(this, CarMaintainActivityWebActivity.class);
          startActivity(webMainIntent);
        } else {
          ToastUtil.showShort(this, "获取车辆信息失败");
        }
      } else {

        ToastUtil.showShort(this, "请开启定位权限");
      }
    } else {
      ToastUtil.showShort(this, "请开启定位权限");
    }
  }

  @Override
  public void widgetClick(View v) {
    // Only the back, order and history views register this listener.
    switch (v.getId()) {
    case R.id.car_maintain_back:
      finish();
      break;

    case R.id.car_maintain_history:
      historyIntent();
      break;

    case R.id.car_maintain_correct_order:
      maintain4SIntent();
      break;
    default:
      break;
    }
  }

  private void setDataToView() {
    // Relies on notificationDataChange having stored a non-null status first.
    mCurDateView.setText("累计至" + mVehicleStatusDomain.getTime() + ",您的爱车已行驶：");
    mVehicleStatusDomain.getEngineSpeed();
    String allKm = mVehicleStatusDomain.getOdometer();
    // The odometer string must be a plain integer for parseInt. An empty or null value leaves the
    // digit views and the remaining distance untouched.
    if (!TextUtils.isEmpty(allKm)) {
      int allKmInt = Integer.parseInt(allKm) / 1000;
      // Left-padding with six zeros guarantees at least six characters, so each of the six views
      // gets one digit counted from the right. Values with more than six digits show only their
      // lowest six. Example: odometer "12345678" gives 12345, which pads to "00000012345", so the
      // views read 0, 1, 2, 3, 4, 5.
      String allKmString = "000000" + allKmInt;
      mNum6View.setText(allKmString.substring(allKmString.length() - 1, allKmString.length()));
      mNum5View.setText(allKmString.substring(allKmString.length() - 2, allKmString.length() - 1));
      mNum4View.setText(allKmString.substring(allKmString.length() - 3, allKmString.length() - 2));
      mNum3View.setText(allKmString.substring(allKmString.length() - 4, allKmString.length() - 3));
      mNum2View.setText(allKmString.substring(allKmString.length() - 5, allKmString.length() - 4));
      mNum1View.setText(allKmString.substring(allKmString.length() - 6, allKmString.length() - 5));
      // With 12345 this gives 5000 - 2345 = 2655. An exact multiple of 5000 yields 5000, never 0.
      int syKm = 5000 - allKmInt % 5000;// 还差xx公里保养
      mKmView.setText(syKm + "");
    }
  }

  @Override
  public void notificationDataChange() {
    mVehicleStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
    setDataToView();
  }
}
