/*
 * Lists nearby service shops fetched from the server and lets the user expand a row, open the
 * booking form, dial a number or toggle a shop as a favourite. initWidget binds the views and
 * immediately posts the shop search. The JSON reply fills mMaintainDomains, and then either the
 * list or the empty layout is shown. Row actions arrive through
 * CarMaintain4SAdapter.TextViewClickListener with a position that indexes mMaintainDomains; that
 * list is changed in place and re-bound through initDataToView. Application callbacks for car
 * position and user info can run the search again.
 */
package ixlavik.zotye.app.androidn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.adapter.CarMaintain4SAdapter;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.CarPositionDomain;
import ixlavik.zotye.app.androidn.domian.Maintain4SDomain;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class CarMaintain4SActivity extends BaseActivity implements CarMaintain4SAdapter.TextViewClickListener,
    SirunAppAplication.NotificationCarPositionListener, SirunAppAplication.NotificationUserInfoListener {

  private LinearLayout mBackLayout;
  /**
   * Backing list for the adapter. Row positions from the adapter callbacks index into it, and each
   * search reply replaces it wholesale.
   */
  private List<Maintain4SDomain> mMaintainDomains;
  private ListView mListView;
  private CarMaintain4SAdapter mAdapter;
  private LinearLayout mEmptyLayout;
  private UserVehicleInfo mVehicleInfo;

  @Override
  public void initWidget() {
    setContentView(R.layout.car_maintain_4s);
    initView();
  }

  private void initView() {
    mBackLayout = (LinearLayout) findViewById(R.id.car_maintain_back);
    mEmptyLayout = (LinearLayout) findViewById(R.id.car_maintain_empty);
    mListView = (ListView) findViewById(R.id.car_maintain_listview);
    mBackLayout.setOnClickListener(this);
    send4SListRequest();
  }

  /**
   * The first call creates the adapter and wires this activity as its click listener. Later calls
   * only hand over the current list and refresh it, which is how in-place changes to
   * mMaintainDomains reach the screen.
   */
  private void initDataToView() {
    if (mAdapter == null) {
      mAdapter = new CarMaintain4SAdapter();
      mAdapter.setTextViewClickListener(this);
      mAdapter.setmMaintainDomains(mMaintainDomains);
      mListView.setAdapter(mAdapter);
    } else {
      mAdapter.setmMaintainDomains(mMaintainDomains);
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void widgetClick(View v) {
    if (v.getId() == R.id.car_maintain_back) {
      finish();
    }
  }

  /** 4S店列表 */
  private void send4SListRequest() {
    // The dialog opened here is cancelled by handle4SListResultString on success or by onFailure.
    getmLoadingDialog().show();
    Map<String, String> valueMap = new HashMap<String, String>();
    // The coordinates and brand series are constants here. Only the VIN comes from stored
    // preferences, and the user id goes into the URL path.
    valueMap.put("lng", "121.4912525870");
    valueMap.put("lat", "31.2350771949");
    valueMap.put("brandSeries", "M5");
    valueMap.put("vin", PrefHelper.getVehicleVin(this));
    try {
      // The map is serialised to JSON and sent as a UTF-8 body; the StringEntity constructor
      // declares the UnsupportedEncodingException caught below.
      SirunHttpClient.post(this, Urls.WEB_ULR + "dms/" + PrefHelper.getUserId(this) + "/searchNearbyShop", new StringEntity(
          CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
          handle4SListResultString(responseBody);
        }

        @Override
        public void onFailure(Throwable error, String responseBody) {
          getmLoadingDialog().cancel();
        }
      });
    } catch (UnsupportedEncodingException e) {
      DLog.e(e.toString());
    }
  }

  private void handle4SListResultString(String resultString) {
    getmLoadingDialog().cancel();
    DLog.e(resultString);
    JSONObject json = (JSONObject) JSON.parse(resultString);
    // The expected reply is result 1 with srresult holding a JSON string whose shops field is an
    // array. Any other result, or an empty or missing array, shows the empty layout instead of the
    // list.
    if ((Integer) json.get("result") == 1) {
      String srresult = json.getString("srresult");
      String shops = ((JSONObject) JSON.parse(srresult)).getString("shops");
      mMaintainDomains = JSON.parseArray(shops, Maintain4SDomain.class);
      if (mMaintainDomains != null && mMaintainDomains.size() > 0) {
        setViewVisable(View.VISIBLE, View.GONE);
        initDataToView();
      } else {
        setViewVisable(View.GONE, View.VISIBLE);
      }
    } else {
      setViewVisable(View.GONE, View.VISIBLE);
    }
  }

  private void setViewVisable(int listview, int emptyview) {
    mListView.setVisibility(listview);
    mEmptyLayout.setVisibility(emptyview);
  }

  /**
   * 添加预约单
   */
  private void addMaintainIntent() {
    Intent addMaintainIntent = new Intent(this, CarMaintainAddActivity.class);
    startActivity(addMaintainIntent);
  }

  /**
   * The request is posted only when a network connection is reported. Otherwise a toast is shown
   * and no dialog opens. type and position travel to the result handler unchanged.
   */
  private void sendCorrectRequest(String url, final int type, final int position) {
    if (CommonUtils.isNetworkConnection()) {
      getmLoadingDialog().show();
      SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
          handleCorrectResultString(responseBody, type, position);
        }

        @Override
        public void onFailure(Throwable error, String responseBody) {
          getmLoadingDialog().cancel();
        }
      });
    } else {
      Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
  }

  private void handleCorrectResultString(String resultString, int type, int positon) {
    getmLoadingDialog().cancel();
    DLog.e(resultString);
    // A reply containing "服务器异常" is treated as a server error and is not parsed as JSON.
    if (resultString.contains("服务器异常")) {
      ToastUtil.showShort(this, "服务器异常");
    } else {
      JSONObject json = (JSONObject) JSON.parse(resultString);
      // Only result 1 with srresult true counts as success. The shop's isCollection flag is then
      // set to 1 for a collect (type 1) or 0 for a cancel (type 2), and the list is redrawn. Every
      // other outcome only shows the failure toast that matches the type.
      if ((Integer) json.get("result") == 1) {
        if (json.getBoolean("srresult")) {
          Maintain4SDomain maintain4SDomain = mMaintainDomains.get(positon);
          if (type == 1) {
            ToastUtil.showShort(this, "收藏成功");
            maintain4SDomain.setIsCollection(1);
          } else {
            ToastUtil.showShort(this, "取消收藏成功");
            maintain4SDomain.setIsCollection(0);
          }
          initDataToView();
        } else {
          if (type == 1) {
            ToastUtil.showShort(this, "收藏失败");
          } else {
            ToastUtil.showShort(this, "取消收藏失败");
          }

        }
      } else {
        if (type == 1) {
          ToastUtil.showShort(this, "收藏失败");
        } else {
          ToastUtil.showShort(this, "取消收藏失败");
        }
      }
    }
  }

  @Override
  public void contorl(int position) {
    Maintain4SDomain maintain4SDomain = mMaintainDomains.get(position);
    if (maintain4SDomain.getOpen() == 1) {
      maintain4SDomain.setOpen(0);
    } else {
      maintain4SDomain.setOpen(1);
    }
    initDataToView();
  }

  @Override
  public void detail(int position) {
    // The position is not used, so every row opens the same detail screen.
    Intent detailIntent = new Intent(this, HomeRankTemp2Activity.class);
    startActivity(detailIntent);
  }

  @Override
  public void order(int position) {
    addMaintainIntent();
  }

  @Override
  public void mobile(int position) {
    CommonUtils.makeCall(this, "4000000000");
  }

  @Override
  public void correct(int position) {
    Maintain4SDomain domain = mMaintainDomains.get(position);
    String userId = PrefHelper.getUserId(this);
    String vin = PrefHelper.getVehicleVin(this);
    String url = null;
    int type = 0;
    if (domain.getIsCollection() == 0) {
      url = "dms/" + userId + "/" + vin + "/collect/" + domain.getMd_id();
      type = 1;
    } else {
      url = "dms/" + userId + "/" + vin + "/cancelCollect/" + domain.getMd_id();
      type = 2;
    }
    sendCorrectRequest(url, type, position);
  }

  private CarPositionDomain mCarPositionDomain;

  @Override
  public void notificationCarPositon(CarPositionDomain carPositionDomain) {
    mCarPositionDomain = carPositionDomain;

    if (carPositionDomain != null && carPositionDomain.getLatitude() != 0d && carPositionDomain.getLongitude() != 0d) {
      mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
      if (mVehicleInfo == null) {
        SirunAppAplication.getInstance().setNotificationUserInofListener(this);
        SirunAppAplication.getInstance().getUserInfoRequest();
      } else {
        send4SListRequest();
      }

    } else {
      ToastUtil.showShort(CarMaintain4SActivity.this, "获取车辆位置失败");
    }

  }

  @Override
  public void notificationUserInfo() {
    mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
    send4SListRequest();
  }
}
