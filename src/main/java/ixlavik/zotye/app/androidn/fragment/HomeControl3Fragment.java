/*
 * Shows a vehicle's door, trunk and window states and mFluteView as text, plus a grid of the
 * control services the account has selected; tapping a grid item opens ControlCarActivity.
 * Building the view starts a POST that fills mAllServiceDomains from the server's service list.
 * Vehicle status comes from the application singleton when the page becomes visible or when
 * notificationDataChange fires. setDatatToView writes the labels and per-item status flags, then
 * calls handleNeedService to filter the list and attach a new grid adapter, but only if the
 * service list has already arrived. So the grid appears on the first status update that follows
 * the service reply.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.ControlCarActivity;
import ixlavik.zotye.app.androidn.adapter.HomeControl3Adapter;
import ixlavik.zotye.app.androidn.config.Constants.VehicleService;
import ixlavik.zotye.app.androidn.domian.VehicleServiceDomain;
import ixlavik.zotye.app.androidn.domian.VehicleStatusDomain;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.AddRequestHeader;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;
import ixlavik.zotye.app.androidn.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Receives vehicle status pushes through SirunAppAplication.NotificationVehicleListener; both the
 * notification path and the visibility path end in setDatatToView.
 */
public class HomeControl3Fragment extends Fragment implements SirunAppAplication.NotificationVehicleListener {
    private TextView mFluteView;
    private TextView mDoorView;
    private TextView mWindowView;
    private TextView mTrunkView;
    private CustomGridView mGridView;

    /**
     * Last vehicle status read from the application singleton; setDatatToView and
     * handleNeedService both read it and expect it to be non-null.
     */
    private VehicleStatusDomain mStatusDomain;
    /**
     * Full service list parsed from the server reply; it stays null until a reply with result 1 is
     * handled.
     */
    private List<VehicleServiceDomain> mAllServiceDomains;
    /**
     * Filtered, ordered subset shown in the grid; this same list object is handed to the adapter,
     * so a grid position indexes it directly.
     */
    private List<VehicleServiceDomain> mNeedServiceDomains;

    private HomeControl3Adapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_control_layout3, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mFluteView = (TextView) view.findViewById(R.id.control_flute_status);
        mDoorView = (TextView) view.findViewById(R.id.control_door_status);
        mWindowView = (TextView) view.findViewById(R.id.control_window_status);
        mTrunkView = (TextView) view.findViewById(R.id.control_trunk_status);
        mGridView = (CustomGridView) view.findViewById(R.id.control_gridview);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ControlCarActivity.class);
                Bundle bundle = new Bundle();
                // The position is valid because mNeedServiceDomains is the exact list given to the
                // current adapter. The clicked domain, carrying the status and timestamp set by
                // handleNeedService, travels as a Serializable extra under the key status_domain.
                bundle.putSerializable("status_domain", mNeedServiceDomains.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        initData();
    }

    /**
     * Service codes shown in the grid, in this order. handleNeedService walks this array in its
     * outer loop, so the grid follows this order rather than the server's order. 10011 is matched
     * as a raw value and is given the door status.
     */
    private double[] mServiceCode = new double[]{VehicleService.SERVICE_CODE_CONTROL_CHEMEN,
            VehicleService.SERVICE_CODE_CONTROL_CHECHUANG, VehicleService.SERVICE_CODE_CONTROL_DADENG, 10011,
            VehicleService.SERVICE_CODE_CONTROL_HOUBEIXIANG};

    private void initData() {
        // Only the service list is fetched here; vehicle status arrives separately through the
        // singleton.
        sendGetServiceRequest();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // If no status is cached yet, only a fetch is started and nothing is drawn. The views
            // are filled once status is present and they exist.
            mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
            if (mStatusDomain == null) {
                SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
            } else if (getView() != null) {
                setDatatToView();
            }

        }
    }

    private int mDoorStatus;
    private int mTrunkStatus;
    private int mWindowStatus;
    private int mFluteStatus;
    private int mAirStatus;
    private int mSkyStatus;
    private void setDatatToView() {
        // Reset first so that a state which was open on an earlier call does not carry over when
        // the new value is closed or missing.
        mDoorStatus = 0;
        mTrunkStatus = 0;
        mWindowStatus = 0;
        mFluteStatus = 0;
        // Each string field counts as open only when it is exactly true or 1 (case-sensitive). Any
        // other text, an empty string or null selects the closed label and leaves the flag at 0;
        // for example "TRUE" and "0" both give closed.
        if(!TextUtils.isEmpty(mStatusDomain.getCarLocked())){
            if(mStatusDomain.getCarLocked().equals("true") || mStatusDomain.getCarLocked().equals("1")){
                mDoorView.setText("车门 开启");
                mDoorStatus = 1;
            }else{
                mDoorView.setText("车门 关闭");
            }
        }else{
            mDoorView.setText("车门 关闭");
        }
        if(!TextUtils.isEmpty(mStatusDomain.getTrunkOpen())){
            if(mStatusDomain.getTrunkOpen().equals("true") || mStatusDomain.getTrunkOpen().equals("1")){
                mTrunkView.setText("后备箱 开启");
                mTrunkStatus = 1;
            }else{
                mTrunkView.setText("后备箱 关闭");
            }
        }else{
            mTrunkView.setText("后备箱 关闭");
        }
        // Window state comes from a boolean on the nested windows object, not from a string like
        // the other three fields.
        if(mStatusDomain.getWindows().getWindowStatus()){
            mWindowView.setText("车窗 开启");
            mWindowStatus = 1;
        }else{
            mWindowView.setText("车窗 关闭");
        }
        // The mFluteView label and mFluteStatus are driven by getEngineOn.
        if(!TextUtils.isEmpty(mStatusDomain.getEngineOn())){
            if(mStatusDomain.getEngineOn().equals("true") || mStatusDomain.getEngineOn().equals("1")){
                mFluteView.setText("闪灯鸣笛 开启");
                mFluteStatus = 1;
            }else{
                mFluteView.setText("闪灯鸣笛 关闭");
            }
        }else {
            mFluteView.setText("闪灯鸣笛 关闭");
        }
        // The grid is rebuilt only once the service list exists. If status arrives first, the grid
        // stays empty until the next status update after the reply.
        if(mAllServiceDomains != null && mAllServiceDomains.size() > 0){
            handleNeedService();
        }

    }

    private void sendGetServiceRequest() {
        // Headers are added to the shared client from SirunHttpClient.getClient() before the post
        // that uses it.
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), getActivity());
        String accountId = PrefHelper.getUserId(getActivity());
        String vin = PrefHelper.getVehicleVin(getActivity());
        // Relative path built from the stored user id and VIN; for example, account 42 and VIN ABC
        // give vehicles/42/ABC/service.
        String url = "vehicles/" + accountId + "/" + vin + "/service";
        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int stateCode, Header[] headers, String s) {
                // Only parses the reply into mAllServiceDomains; the grid is not touched here.
                handleServiceRestltString(s);
            }

            @Override
            public void onFailure(Throwable throwable, String errorMsg) {
                ToastUtil.showShort(getActivity(), "获取失败，请重试！");
            }
        });
    }

    private void handleServiceRestltString(String responseData) {
        DLog.e(responseData);
        // The reply is nested: a top-level object whose result must be the Integer 1, whose
        // srresult is a JSON string holding an object with a data string, which in turn holds
        // serviceList. Each string level is parsed again before its key is read.
        JSONObject resultObject = (JSONObject) JSON.parse(responseData);
        if (((Integer) (resultObject.get("result"))).intValue() == 1) {
            String srresult = resultObject.getString("srresult");
            JSONObject objData = (JSONObject) JSON.parse(srresult);
            String servicestr = objData.getString("data");
            JSONObject obj = (JSONObject) JSON.parse(servicestr);
            String serviceList = obj.getString("serviceList");
            // Replaces the whole list; with any other result the previous list is kept.
            mAllServiceDomains = JSONArray.parseArray(serviceList, VehicleServiceDomain.class);
        }
    }

    private void handleNeedService(){

        // A new list on each call, so a rebuild never keeps items from an earlier pass.
        mNeedServiceDomains = new ArrayList<VehicleServiceDomain>();
        // The outer loop runs over mServiceCode and the inner loop over the server list. With a
        // server list of [trunk, door], both selected, the result is [door, trunk]. A server entry
        // that repeats a code appears once per repeat.
        for(int m = 0; m < mServiceCode.length; m ++){
            double serviceCode = mServiceCode[m];
            for(int i = 0; i < mAllServiceDomains.size(); i ++){
                VehicleServiceDomain serviceDomain = mAllServiceDomains.get(i);
                // An entry is kept only if its code is in mServiceCode and serviceSelected is
                // exactly 1.
                if(serviceCode == serviceDomain.getServiceConfigCode() && serviceDomain.getServiceSelected() == 1){
                    // The matched server object itself is modified, so the entries in
                    // mAllServiceDomains also carry the latest status and timestamp.
                    if(serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_HOUBEIXIANG){
                        serviceDomain.setServiceStatus(mTrunkStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getTrunkOpenTimestamp());
                    }else if(serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHECHUANG){
                        serviceDomain.setServiceStatus(mWindowStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getWindows().getTimestamp());
                    }else if(serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_DADENG){
                        serviceDomain.setServiceStatus(mFluteStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getEngineOnTimestamp());
                    }else if(serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHEMEN){
                        serviceDomain.setServiceStatus(mDoorStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getCarLockedTimestamp());
                    }else if(serviceDomain.getServiceConfigCode() == 10011){
                        serviceDomain.setServiceStatus(mDoorStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getCarLockedTimestamp());
                    }
                    mNeedServiceDomains.add(serviceDomain);
                }
            }
        }
        // A fresh adapter is built and set on each call instead of updating the old one.
        mAdapter = new HomeControl3Adapter();
        mAdapter.setmNeedServiceDomains(mNeedServiceDomains);
        mGridView.setAdapter(mAdapter);

    }

    @Override
    public void notificationDataChange() {
        // Re-reads the singleton before redrawing so the labels and grid use the status just
        // pushed.
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        setDatatToView();
    }
}
