/*
 * Shows a vehicle's remote-control page: status labels for lock, trunk, sunroof, window, engine
 * and air conditioning, plus a grid of the control services the vehicle offers. Two inputs arrive
 * separately: the vehicle status, taken from the application object or fetched through it when the
 * page becomes visible, and the service list, fetched by this fragment when its view is built.
 * setDatatToView turns the status into labels and integer codes, and once both inputs exist
 * handleNeedService filters the services, stamps them with those codes and rebuilds the grid.
 * Tapping a grid cell or the refresh icon opens ControlCarActivity with the chosen service or a
 * refresh flag.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.ControlCarActivity;
import ixlavik.zotye.app.androidn.adapter.HomeControl2Adapter;
import ixlavik.zotye.app.androidn.config.Constants.VehicleService;
import ixlavik.zotye.app.androidn.domian.VehicleServiceDomain;
import ixlavik.zotye.app.androidn.domian.VehicleStatusDomain;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.AddRequestHeader;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;
import ixlavik.zotye.app.androidn.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HomeControl2Fragment extends Fragment implements SirunAppAplication.NotificationVehicleListener, View.OnClickListener{
    /** 汽车图像 */
    private ImageView mCarView;
    /** 车状态 */
    private TextView mEngineView;
    /** 车锁 */
    private TextView mDoorView;
    /** 车窗 */
    private TextView mWindowView;
    /** 后备箱 */
    private TextView mTrunkView;
    /** 天窗 */
    private TextView mSkyView;
    /** 空调 */
    private TextView mAirView;
    /** 车状态数据 */
    private VehicleStatusDomain mStatusDomain;
    /** 显示所有的功能 */
    private CustomGridView mGridView;
    /**
     * Replaced by a new instance on every handleNeedService call rather than updated in place.
     */
    private HomeControl2Adapter mAdapter;
    /** 传过来的所有功能 */
    private List<VehicleServiceDomain> mAllServiceDomains;
    /** 需要显示的那些功能 */
    private List<VehicleServiceDomain> mNeedServiceDomains;
    /**
     * Grid order comes from this array, not from the server list: lock, engine, window, air
     * conditioning, sunroof, trunk and seat heating, as assigned in handleNeedService.
     */
    private double[] mServiceCode = {VehicleService.SERVICE_CODE_CONTROL_CHEMEN,
            VehicleService.SERVICE_CODE_CONTROL_FADONGJI, VehicleService.SERVICE_CODE_CONTROL_CHECHUANG,
            VehicleService.SERVICE_CODE_CONTROL_KONGTIAO, VehicleService.SERVICE_CODE_CONTROL_TIANCHUANG,
            VehicleService.SERVICE_CODE_CONTROL_HOUBEIXIANG, VehicleService.SERVICE_CODE_CONTROL_SEAT};
    /** 加载对话框 */
    private Dialog mLoadingDialog;
    /** 刷新的View */
    private ImageView mRefreshView;
    /** 开关状态 */
    private int mDoorStatus;
    private int mEngineStatus;
    private int mTrunkStatus;
    private int mSkyStatus;
    private int mWindowStatus;
    private int mAirStatus;
    private int mSeatStatus;
    /**
     * Turned on by setDatatToView when the service with config code 10033 is selected; it switches
     * the air label to mode names and is handed to the adapter.
     */
    private boolean mIsAirOpenMode;
    /**
     * Air mode string from the status, or "-1" when the air conditioning is off; sent to
     * ControlCarActivity as the "airMode" extra.
     */
    private String mAirMode;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root is attached only by the fragment framework once it
        // is returned.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_control_layout2, null);
        // initView also starts the service request through initData, so each view creation fetches
        // the list again.
        initView(view);
        return view;
    }
    
    @SuppressWarnings("deprecation")
    private void initView(View view) {
        mEngineView = (TextView) view.findViewById(R.id.control_engine_status);
        mDoorView = (TextView) view.findViewById(R.id.control_door_status);
        mWindowView = (TextView) view.findViewById(R.id.control_window_status);
        mTrunkView = (TextView) view.findViewById(R.id.control_trunk_status);
        mSkyView = (TextView) view.findViewById(R.id.control_sky_status);
        mAirView = (TextView) view.findViewById(R.id.control_air_status);
        mGridView = (CustomGridView) view.findViewById(R.id.control_gridview);
        mRefreshView = (ImageView) view.findViewById(R.id.control_refresh_view);
        mCarView = (ImageView) view.findViewById(R.id.control_car);
        // Refresh taps are handled in onClick, which this fragment implements.
        mRefreshView.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent controlIntent = new Intent(getActivity(), ControlCarActivity.class);
                Bundle bundle = new Bundle();
                // Grid position i maps to mNeedServiceDomains entry i because that same list is
                // the adapter's data; no cells exist before handleNeedService has run.
                bundle.putSerializable("status_domain", mNeedServiceDomains.get(position));
                controlIntent.putExtras(bundle);
                // False here, true from the refresh icon, so ControlCarActivity can tell a service
                // tap from a refresh.
                controlIntent.putExtra("isRefresh", false);
                controlIntent.putExtra("airMode", mAirMode);
                startActivity(controlIntent);
            }
        });
        initData();
    }
    
    private void initData(){
        // Vehicle mode "A02E" gets the other car picture and hides the sunroof and window labels;
        // the other branch restores them because the view may be reused.
        if(PrefHelper.getVehicleMode(getActivity()).equals("A02E")) {
            mCarView.setBackgroundResource(R.mipmap.ic_control2_car1);
            mSkyView.setVisibility(View.INVISIBLE);
            mWindowView.setVisibility(View.INVISIBLE);
        } else {
            mCarView.setBackgroundResource(R.mipmap.ic_control2_car);
            mSkyView.setVisibility(View.VISIBLE);
            mWindowView.setVisibility(View.VISIBLE);
        }
        sendGetServiceRequest();
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // Registering here means status updates reach notificationDataChange only after this
            // page has been shown once.
            SirunAppAplication.getInstance().setNotificationVehicleListener(this);
            mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
            if(mStatusDomain != null){
                // before its view exists, the page is drawn when the service list comes
                if(getView() != null){
                    setDatatToView();
                }
            }else{
                // No cached status yet: the application is asked to fetch it with the loading
                // dialog, and this fragment is already its listener.
                SirunAppAplication.getInstance().sendVehicleStatusRequest(mLoadingDialog);
            }
        }
    }
    
    @SuppressWarnings("deprecation")
    private void setDatatToView(){
        /** 车门状态 */
        if(mStatusDomain.getDoors() != null && mStatusDomain.getDoors().isCarLock()){
            mDoorView.setText("车锁 开启");
            mDoorView.setTextColor(getResources().getColor(R.color.coal_b53));
            mDoorStatus = 1;
        }else{
            mDoorView.setTextColor(getResources().getColor(R.color.coal_b0));
            mDoorView.setText("车锁 关闭");
            mDoorStatus = 0;
        }
        /** 后备箱 */
        if(mStatusDomain.getDoors() != null){
            if(mStatusDomain.getDoors().isTailgateOpen()){
                mTrunkView.setText("后备箱 开启");
                mTrunkStatus = 1;
                mTrunkView.setTextColor(getResources().getColor(R.color.coal_b53));
            }else{
                mTrunkView.setTextColor(getResources().getColor(R.color.coal_b0));
                mTrunkView.setText("后备箱 关闭");
                mTrunkStatus = 0;
            }
        }else{
            mTrunkView.setTextColor(getResources().getColor(R.color.coal_b0));
            mTrunkView.setText("后备箱 关闭");
            mTrunkStatus = 0;
        }
        /** 天窗 */
        if(!TextUtils.isEmpty(mStatusDomain.getSunroofOpen())){
            if(mStatusDomain.getSunroofOpen().equals("true") || mStatusDomain.getSunroofOpen().equals("1")){
                mSkyView.setText("天窗 开启");
                mSkyStatus = 1;
                mSkyView.setTextColor(getResources().getColor(R.color.coal_b53));
            }else{
                mSkyView.setTextColor(getResources().getColor(R.color.coal_b0));
                mSkyView.setText("天窗 关闭");
                mSkyStatus = 0;
            }
        }else{
            mSkyView.setTextColor(getResources().getColor(R.color.coal_b0));
            mSkyView.setText("天窗 关闭");
            mSkyStatus = 0;
        }
        /** 车窗 */
        if(mStatusDomain.getWindows().getWindowStatus()){
            mWindowView.setText("车窗 开启");
            mWindowStatus = 1;
            mWindowView.setTextColor(getResources().getColor(R.color.coal_b53));
        }else{
            mWindowView.setText("车窗 关闭");
            mWindowStatus = 0;
            mWindowView.setTextColor(getResources().getColor(R.color.coal_b0));
        }
        /** 点火状态 */
        if(!TextUtils.isEmpty(mStatusDomain.getEngineOn())){
            if(mStatusDomain.getEngineOn().equals("true") || mStatusDomain.getEngineOn().equals("1")){
                // For the "A02E" mode the label names the whole-vehicle state instead of the
                // engine; the status code is set the same way either way.
                if(PrefHelper.getVehicleMode(getActivity()).equals("A02E")){
                    mEngineView.setText("整车状态 开启");
                }else{
                    mEngineView.setText("发动机 开启");
                }
                mEngineStatus = 1;
                mEngineView.setTextColor(getResources().getColor(R.color.coal_b53));
            }else{
                if(PrefHelper.getVehicleMode(getActivity()).equals("A02E")){
                    mEngineView.setText("整车状态 关闭");
                }else{
                    mEngineView.setText("发动机 关闭");
                }
                mEngineStatus = 0;
                mEngineView.setTextColor(getResources().getColor(R.color.coal_b0));
            }
        }else{
            if(PrefHelper.getVehicleMode(getActivity()).equals("A02E")){
                mEngineView.setText("整车状态 关闭");
            }else{
                mEngineView.setText("发动机 关闭");
            }
            mEngineStatus = 0;
            mEngineView.setTextColor(getResources().getColor(R.color.coal_b0));
        }
        /** 空调 */
        if(mAllServiceDomains != null){
            for(int j = 0; j < mAllServiceDomains.size(); j++){
                VehicleServiceDomain serviceDomain = mAllServiceDomains.get(j);
                if(10033 == serviceDomain.getServiceConfigCode() && serviceDomain.getServiceSelected() == 1){
                    mIsAirOpenMode = true;
                }
            }
        }
        if(mStatusDomain.getHeater() != null && !TextUtils.isEmpty(mStatusDomain.getHeater().getStatus())){
            if(mStatusDomain.getHeater().getStatus().equals("true") || mStatusDomain.getHeater().getStatus().equals("1")){
                mAirView.setText("空调 开启");
                mAirStatus = 1;
                mAirView.setTextColor(getResources().getColor(R.color.coal_b53));
                // Captured only while the heater reports on; the off branches below set "-1"
                // instead.
                mAirMode = mStatusDomain.getAirMode();
                if(mIsAirOpenMode){
                    // With the mode display on, the status code becomes the mode number: airMode
                    // "3" gives mAirStatus 3 and the max-heating text, and that 3, not 1, is what
                    // handleNeedService stores on the air service. A number outside 0 to 6 keeps
                    // the code but leaves the plain "on" text.
                    mAirStatus = Integer.parseInt(mAirMode);
                    if(mAirStatus == 1){
                        mAirView.setText("一键除霜");
                    }else if(mAirStatus == 2){
                        mAirView.setText("最大制冷");
                    }else if(mAirStatus == 3){
                        mAirView.setText("最大制热");
                    }else if(mAirStatus == 4){
                        mAirView.setText("负离子");
                    }else if(mAirStatus == 5){
                        mAirView.setText("座舱清洁");
                    }else if( mAirStatus == 6){
                        mAirStatus = 6;
                        mAirView.setText("全自动");
                    }else if(mAirStatus == 0){
                        mAirStatus = 0;
                        mAirView.setText("空调 开启");
                    }
                }
            }else{
                mAirMode = "-1";
                mAirView.setText("空调 关闭");
                mAirStatus = -1;
                mAirView.setTextColor(getResources().getColor(R.color.coal_b0));
            }
        }else{
            mAirMode = "-1";
            mAirView.setText("空调 关闭");
            mAirStatus = -1;
            mAirView.setTextColor(getResources().getColor(R.color.coal_b0));
        }
        /** 座椅加热 */
        if(!TextUtils.isEmpty(mStatusDomain.getHeatedSeatStatus())){
            if(mStatusDomain.getHeatedSeatStatus().equals("true") || mStatusDomain.getHeatedSeatStatus().equals("1")){
                mSeatStatus = 1;
            }else{
                mSeatStatus = 0;
            }
        }else{
            mSeatStatus = 0;
        }
        
        // The grid is built once both the status and the service list are here, whichever comes
        // last.
        if (mAllServiceDomains != null && mAllServiceDomains.size() > 0) {
            handleNeedService();
        }
    }
    
    /**
     * Adds the request headers to the shared client, then posts to
     * vehicles/{userId}/{vin}/service; a success response goes to handleServiceRestltString and a
     * failure shows a toast.
     */
    private void sendGetServiceRequest() {
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), getActivity());
        String userId = PrefHelper.getUserId(getActivity());
        String vin = PrefHelper.getVehicleVin(getActivity());
        String url = "vehicles/" + userId + "/" + vin + "/service";
        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                handleServiceRestltString(responseBody);
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                // After a failure the previous service list, if any, stays in place and the grid
                // is not rebuilt.
                ToastUtil.showShort(getActivity(), "获取失败，请重试！");
            }
        });

    }
    
    /**
     * The service list sits in nested JSON strings: the outer object needs result equal to 1, its
     * "srresult" string holds an object whose "data" string holds an object with a "serviceList"
     * array. An empty string at any level ends the method without changing the list.
     */
    private void handleServiceRestltString(String resultString){
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            if (!TextUtils.isEmpty(srresult)) {
                String dataString = ((JSONObject) JSON.parse(srresult)).getString("data");
                if (!TextUtils.isEmpty(dataString)) {
                    String serviceString = ((JSONObject) JSON.parse(dataString)).getString("serviceList");
                    if (!TextUtils.isEmpty(serviceString)) {
                        // Replaces the whole list; entries are parsed as VehicleServiceDomain
                        // objects.
                        mAllServiceDomains = JSONArray.parseArray(serviceString, VehicleServiceDomain.class);
                        SirunAppAplication.getInstance().setmAllServiceDomains(mAllServiceDomains);
                        // A status already shown is drawn again with the list, which builds the grid.
                        if (mStatusDomain != null) {
                            setDatatToView();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * For each code in mServiceCode order, picks every selected service with that code and stamps
     * it with the matching status code and timestamp from mStatusDomain, then installs a new
     * adapter. For example, a list of selected trunk, selected lock and unselected engine yields
     * the grid lock, trunk. Two selected entries with the same code would both appear.
     */
    private void handleNeedService() {
        mNeedServiceDomains = new ArrayList<VehicleServiceDomain>();
        /**
         * 车锁 发动机 车窗 空调 天窗 后备箱 座椅加热
         */

        for (int i = 0; i < mServiceCode.length; i++) {
            double serviceCode = mServiceCode[i];
            for (int j = 0; j < mAllServiceDomains.size(); j++) {
                VehicleServiceDomain serviceDomain = mAllServiceDomains.get(j);
                // Only entries with serviceSelected equal to 1 reach the grid; the config code is
                // compared against the array's double values.
                if (serviceCode == serviceDomain.getServiceConfigCode() && serviceDomain.getServiceSelected() == 1) {
                    if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_HOUBEIXIANG){
                        // These setters change the objects held in mAllServiceDomains, so the grid
                        // cells and the full list share the same status values.
                        serviceDomain.setServiceStatus(mTrunkStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getTrunkOpenTimestamp());
                    }else if(serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHECHUANG){
                        serviceDomain.setServiceStatus(mWindowStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getWindows().getTimestamp());
                    }else if(serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_KONGTIAO){
                        serviceDomain.setServiceStatus(mAirStatus);
                        // When the heater is null the air service keeps whatever timestamp it
                        // already had.
                        if(mStatusDomain.getHeater() != null){
                            serviceDomain.setServiceTimestamp(mStatusDomain.getHeater().getTimestamp());
                        }
                    }else if(serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_TIANCHUANG){
                        serviceDomain.setServiceStatus(mSkyStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getSunroofOpenTimestamp());
                    }else if(serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_FADONGJI){
                        serviceDomain.setServiceStatus(mEngineStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getEngineOnTimestamp());
                    }else if(serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_CHEMEN){
                        serviceDomain.setServiceStatus(mDoorStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getCarLockedTimestamp());
                    }else if(serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CONTROL_SEAT){
                        serviceDomain.setServiceStatus(mSeatStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getTime());
                    }
                    mNeedServiceDomains.add(serviceDomain);
                }
            }
        }
        mAdapter = new HomeControl2Adapter();
        mAdapter.setmNeedServiceDomains(mNeedServiceDomains);
        // The adapter receives the same mode flag used for the air label, so the grid and the
        // label agree on how to show the air state.
        mAdapter.setmIsAirOpenMode(mIsAirOpenMode);
        mGridView.setAdapter(mAdapter);
    }
    
    @Override
    public void notificationDataChange() {
        // Picks up the latest status from the application and redraws, which also rebuilds the
        // grid if the service list has already arrived.
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        setDatatToView();
    }
    
    @Override
    public void onClick(View v) {
        // The refresh intent carries no service domain and no air mode, only isRefresh set to
        // true.
        if(v.getId() == R.id.control_refresh_view){
            Intent controlIntent = new Intent(getActivity(), ControlCarActivity.class);
            controlIntent.putExtra("isRefresh", true);
            startActivity(controlIntent);
        }
    }
}
