/*
 * Shows the dealer shops returned for the user's vehicle. On creation it posts the VIN to the
 * user's getCollectShop endpoint, parses the shops array, and fills a ListView through
 * CarMaintain4SAdapter, or shows an empty layout instead. The adapter calls back with a row
 * position, and correct sends a collect or cancel request whose reply updates mMaintainDomains in
 * place instead of reloading it. That list is shared by the adapter and every callback, so each
 * position must index it. Car-position and user-info notifications from the application can
 * request the list again.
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

/**
 * Description :经销商
 */

public class Own4SActivity extends BaseActivity implements CarMaintain4SAdapter.TextViewClickListener, SirunAppAplication.NotificationCarPositionListener, SirunAppAplication.NotificationUserInfoListener {

    private LinearLayout mBackLayout;
    private LinearLayout mEmptyLayout;
    private ListView mListView;

    private UserVehicleInfo mVehicleInfo;
    private CarPositionDomain mCarPositionDomain;
    /**
     * The adapter's backing list: replaced by each list reply, and changed in place by contorl and
     * the collect handlers.
     */
    private List<Maintain4SDomain> mMaintainDomains;
    private CarMaintain4SAdapter mAdapter;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_4s);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.car_maintain_back);
        mEmptyLayout = (LinearLayout) findViewById(R.id.car_maintain_empty);
        mListView = (ListView) findViewById(R.id.car_maintain_listview);

        mBackLayout.setOnClickListener(this);
        // The request fires at once; which of the list or empty layout is visible is only decided
        // when a reply arrives.
        send4SListRequest();
    }

    /**
     * The adapter is created on the first data. Later calls pass it the current list and notify,
     * so a list from a reload replaces the old reference.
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
        switch (v.getId()) {
            case R.id.car_maintain_back:
                finish();
                break;
        }
    }


    private void send4SListRequest() {
        // The body is {"vin":...} and the user id goes in the path. On failure the dialog is only
        // cancelled, and both views keep their state.
        getmLoadingDialog().show();
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("vin", PrefHelper.getVehicleVin(this));
        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + "dms/" + PrefHelper.getUserId(this) + "/getCollectShop", new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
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

    /**
     * A result other than 1, or a missing or empty shops array, shows the empty layout instead of
     * the list. The (Integer) cast needs result to be a JSON integer.
     */
    private void handle4SListResultString(String resultString) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);
            String shops = srJson.getString("shops");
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

    /**
     * The first argument goes to the list and the second to the empty layout; every caller passes
     * one VISIBLE and one GONE.
     */
    private void setViewVisable(int listview, int emptyview) {
        mListView.setVisibility(listview);
        mEmptyLayout.setVisibility(emptyview);
    }

    private void addMaintainIntent() {
        Intent addMaintainIntent = new Intent(this, CarMaintainAddActivity.class);
        startActivity(addMaintainIntent);
    }

    /**
     * type and position are kept for the reply handler. Without a network only a toast appears and
     * nothing changes. The URL is relative, unlike send4SListRequest, which prefixes Urls.WEB_ULR.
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

    /**
     * Here srresult is a boolean, not a nested JSON string. A collect (type 1) marks the row; a
     * cancel removes it locally instead of reloading, so position must still index the clicked shop.
     */
    private void handleCorrectResultString(String resultString, int type, int positon) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {
            boolean mResult = json.getBoolean("srresult");
            if (mResult && type == 1) {
                // Setting the flag to 1 makes the next correct on this row build the cancel URL.
                mMaintainDomains.get(positon).setIsCollection(1);
                initDataToView();
                ToastUtil.showShort(this, "收藏成功");
            } else if (mResult) {
                // Removing shifts later rows up by one, e.g. cancelling row 2 of 5 leaves 4 rows
                // with the old row 3 now at 2.
                mMaintainDomains.remove(positon);
                if (mMaintainDomains != null && mMaintainDomains.size() > 0) {
                    setViewVisable(View.VISIBLE, View.GONE);
                    initDataToView();
                } else {
                    setViewVisable(View.GONE, View.VISIBLE);
                }
                ToastUtil.showShort(this, "取消收藏成功");
            } else {
                // An srresult of false gets the same toast as a non-1 result code.
                ToastUtil.showShort(this, type == 1 ? "收藏失败" : "取消收藏失败");
            }
        } else {
            ToastUtil.showShort(this, type == 1 ? "收藏失败" : "取消收藏失败");
        }
    }

    /**
     * Flips open between 1 and 0, where any value other than 1 becomes 1, then redraws through
     * initDataToView.
     */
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
        // Opens HomeRankTemp2Activity with a plain intent that carries no row data.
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

    /**
     * The current collection flag picks the request: 0 means collect (type 1), any other value
     * means cancel (type 2). E.g. user 7, VIN V1, md_id 3 and flag 0 give dms/7/V1/collect/3.
     */
    @Override
    public void correct(int position) {
        Maintain4SDomain domain = mMaintainDomains.get(position);
        String url;
        int type;
        String userId = PrefHelper.getUserId(this);
        String vin = PrefHelper.getVehicleVin(this);
        if (domain.getIsCollection() == 0) {
            //收藏
            url = "dms/" + userId + "/" + vin + "/collect/" + domain.getMd_id();
            type = 1;
        } else {
            //已收藏
            url = "dms/" + userId + "/" + vin + "/cancelCollect/" + domain.getMd_id();
            type = 2;
        }
        sendCorrectRequest(url, type, position);
    }

    /**
     * A null position, or a latitude or longitude of exactly 0.0, counts as failure. Otherwise,
     * with no cached vehicle info, it registers for the user-info callback and requests it, and
     * notificationUserInfo reloads the list later.
     */
    @Override
    public void notificationCarPositon(CarPositionDomain carPositionDomain) {
        mCarPositionDomain = carPositionDomain;
        if (carPositionDomain == null || carPositionDomain.getLatitude() == 0.0 || carPositionDomain.getLongitude() == 0.0) {
            ToastUtil.showShort(this, "获取车辆位置失败");
        } else {
            mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
            if (mVehicleInfo == null) {
                SirunAppAplication.getInstance().setNotificationUserInofListener(this);
                SirunAppAplication.getInstance().getUserInfoRequest();
            } else {
                send4SListRequest();
            }
        }
    }

    @Override
    public void notificationUserInfo() {
        mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
        send4SListRequest();
    }
}
