/*
 * Keeps app-wide session data (user, vehicle, vehicle status, trips, service list) in one
 * Application instance reachable through getInstance, and runs the backend requests that fill it.
 * Remote vehicle control is a chain of authentication, repeated wake-up requests, command
 * dispatch, status polling and a final status refresh. Each step writes a text and a percentage to
 * the views handed in by setShowView. Callers must call setShowView and setCurState, plus
 * setmAirMode for air commands, before sendAuthenticateRequest. Most handlers read a JSON envelope
 * whose integer result equals 1 on success and whose srresult holds further JSON. Screens receive
 * outcomes through the listener interfaces registered here.
 */
package ixlavik.zotye.app.androidn;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import ixlavik.zotye.app.androidn.config.Constants.ControlVehicleService;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.CarPositionDomain;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain3;
import ixlavik.zotye.app.androidn.domian.RailCycleDomain;
import ixlavik.zotye.app.androidn.domian.SeatDomain;
import ixlavik.zotye.app.androidn.domian.UBITripDomain;
import ixlavik.zotye.app.androidn.domian.UserInfo;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;
import ixlavik.zotye.app.androidn.domian.VehicleServiceDomain;
import ixlavik.zotye.app.androidn.domian.VehicleStatusDomain;
import ixlavik.zotye.app.androidn.domian.VersionDomain;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.http.RequestParams;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.service.MyPushIntentService;
import ixlavik.zotye.app.androidn.utils.AddRequestHeader;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.Md5Utils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Every field is instance state shared by all callers of getInstance. The control fields
 * (mCurControlState, mAirMode, mIsControlSuccess, mIsStatus3, mActivateNum and the views) hold one
 * command sequence at a time, so starting a second sequence before the first ends overwrites the
 * settings the first one still reads.
 */
public class SirunAppAplication extends Application {
    private UserInfo mUserInfo;
    private UserVehicleInfo mVehicleInfo;
    /**
     * Replaced on each status refresh that carries a non-empty vehicleStatus, and read by
     * setResultToView to judge whether the last command took effect; null until the first such
     * refresh.
     */
    private VehicleStatusDomain mVehicleStatusDomain;
    // 远程控制的布局
    private TextView mStateView;
    /**
     * The control steps write to these views and mStateView without null checks, so setShowView
     * must have supplied all four before sendAuthenticateRequest runs.
     */
    private TextView mBarPercentView;
    private ProgressBar mBarView;
    private TextView mBarSureView;
    /**
     * Inserted into the generic failure text built by controlFailurePrompt.
     */
    private String mPromptString;// 指令提示。编程参数
    /**
     * Compared against ControlVehicleService constants twice: once to build the command path and
     * body, and again after the refresh to judge the result. It must therefore stay unchanged from
     * setCurState until the sequence ends.
     */
    private int mCurControlState;// 当前控制指令。编程参数
    /**
     * Sent as operatingStatus for the air command; when null or empty, "0" is sent instead.
     */
    private String mAirMode;
    /**
     * Only stored and returned through its accessors; the control chain here never reads it.
     */
    private double mCurControlConfig;// 配置指令。编程参数
    /**
     * Set only when a control-status poll reports 1. The status handler updates the progress views
     * only while it is true and then clears it, so a plain refresh leaves the views alone.
     */
    private boolean mIsControlSuccess;// 刚指令下发是否成功。编程参数
    /**
     * mIsStatus3 is set when a control-status poll returns 3, and is read and cleared by
     * controlFailurePrompt; mIsA12 is only stored and returned.
     */
    private boolean mIsStatus3, mIsA12;
    private TreeMap<Integer, RailCycleDomain> mCycleDomans;
    /**
     * mIsSendDeviceToken turns true once the UBI device-token request answers with resultcode
     * "0000", and nothing here resets it.
     */
    private boolean mIsGesture, mIsSendDeviceToken;// 是否启动手势识别
    /**
     * Filled asynchronously by the push registration callback in onCreate; null until that
     * callback runs.
     */
    private String mDeviceToken;
    // 查询经纬度
    private String mAreaString;
    private String mLatitude, mLongitude;
    /**
     * Searched by the trunk-close branch of sendExecuteRequsetHandle for the trunk service
     * configuration entry.
     */
    private List<VehicleServiceDomain> mAllServiceDomains;// 所有的服务列表
    private List<DriverTripDomain> mTripDomains;
    private List<UBITripDomain> mUbiTripDomains;
    /**
     * Counts wake-up attempts in steps of 10 and doubles as the progress percentage shown while
     * waking. It is reset to 0 when the vehicle reports itself active or once the count passes 50.
     */
    private int mActivateNum;// 激活tBOX的进度值，每次加10
    /**
     * Each listener slot holds one screen callback, and a later setter call replaces it. Only
     * mListener is null-checked before use; the user, trip, position, UBI and version listeners
     * are called directly, so their screens must register before the matching request completes.
     */
    private NotificationVehicleListener mListener;
    private NotificationUserInfoListener mUserListener;
    private NotificationTripInfoListener mTripListener;
    private NotificationCarPositionListener mCarPositionListener;
    private NotificationUBITripListener mUBITripListener;
    private NotificationVersionListener mVersionListener;

    /**
     * Assigned in onCreate, so getInstance returns null before that point.
     */
    private static SirunAppAplication mInstance;
    /**
     * Bound to the main looper; it schedules the 5-second control-status re-polls and the
     * post-success status refresh.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once at class load from the system property "ubi.url", falling back to the built-in
     * default when the property is unset; both UBI requests post to it.
     */
    private static final String UBI_URL = System.getProperty("ubi.url", "http://203.0.113.10:8090/ioc");

    /**
     * @return the mInstance
     */
    public static SirunAppAplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so that getInstance works for everything started from
        // here and afterwards.
        mInstance = this;
        initImageLoader(getApplicationContext());
        // Registration completes asynchronously. The token only arrives in onSuccess, and a
        // failure is silently ignored, which leaves mDeviceToken null.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                DLog.e("deviceToken====" + deviceToken);
                SirunAppAplication.this.setmDeviceToken(deviceToken);
            }

            // 注册失败执行
            @Override
            public void onFailure(String s, String s1) {
            }
        });
        // Push messages received by the agent are handed to MyPushIntentService.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }

    /**
     * 别名推送
     */
    public void setAlias() {
        // The stored user id is used as an alias of type "userId". It is removed, added as an
        // exclusive alias, then added again, and only the last call logs its result. The three
        // calls are issued back to back without waiting on each other's callbacks.
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.removeAlias(PrefHelper.getUserId(this), "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        });
        mPushAgent.addExclusiveAlias(PrefHelper.getUserId(this), "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        });
        mPushAgent.addAlias(PrefHelper.getUserId(this), "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                DLog.e("onMessage" + b + "=====" + s);
            }
        });
    }

    /**
     * 移除别名
     */
    public void removeAlias() {
        // The alias is rebuilt from PrefHelper, so this must run while PrefHelper still holds the
        // user id that setAlias registered.
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.removeAlias(PrefHelper.getUserId(this), "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                DLog.e("onMessage" + b + "=====" + s);
            }
        });
    }

    /**
     * imageLoader图片缓存配置
     *
     * @param context
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal-priority
        // threads such as the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // The memory cache keeps a single decoded size per image URI instead of one entry per
        // requested size.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache file names are MD5 hashes of the image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 is 52,428,800 bytes.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // With LIFO the most recently requested image is loaded first when several are queued.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // ImageLoader is a process-wide singleton, and it must be initialised here before any
        // screen asks it to display an image.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * 传入显示进度条的控件
     *
     * @param pView
     * @param pBarPercentView
     * @param pBarView
     * @param pBarSureView
     */
    public void setShowView(TextView pView, TextView pBarPercentView, ProgressBar pBarView, TextView pBarSureView) {
        // These references are kept after a sequence ends. mStateView also decides, in
        // sendVehicleStatusRequest and its handler, whether a refresh may write control prompts.
        this.mStateView = pView;
        this.mBarPercentView = pBarPercentView;
        this.mBarView = pBarView;
        this.mBarSureView = pBarSureView;
    }

    /**
     * 远程控制状态，传入控制指令
     *
     * @param pPrompt
     * @param pControlState
     */
    public void setCurState(String pPrompt, int pControlState) {
        // The state chooses both the command path in sendExecuteRequsetHandle and the check in
        // setResultToView. It must be set before sendAuthenticateRequest, because those methods
        // read it later from asynchronous callbacks.
        this.mPromptString = pPrompt;
        this.mCurControlState = pControlState;
    }

    public void setmAirMode(String airMode) {
        // Kept until changed, so a later air command reuses the last mode unless the caller sets a
        // new one.
        mAirMode = airMode;
    }

    private void setProgressValueToView(int value) {
        // For example, 60 shows "60%" and fills the bar to 60. Only exactly 100 makes the confirm
        // view visible, and nothing here hides it again.
        mBarPercentView.setText(value + "%");
        mBarView.setProgress(value);
        if (value == 100) {
            mBarSureView.setVisibility(View.VISIBLE);
        }
    }

    // 指令控制失败提示
    private void controlFailurePrompt() {
        // When the last poll returned status 3, the window anti-pinch message is shown; otherwise
        // the generic text names mPromptString.
        if (mIsStatus3) {
            mStateView.setText("车窗防仿夹未学习");
        } else {
            mStateView.setText("指令操作异常" + "，请关注" + mPromptString + "状态");
        }
        // Cleared so that a later failure in another sequence shows the generic text.
        mIsStatus3 = false;
        // Passing 100 also reveals the confirm view, which ends the sequence from the user's point
        // of view.
        setProgressValueToView(100);
        mBarSureView.setVisibility(View.VISIBLE);
    }

    /*************
     * 第一步 验证请求。0
     **************/
    public void sendAuthenticateRequest(final int pAuthType, String pAutherContext) {
        // Step 1: posts {"autherContext": pAutherContext} as UTF-8 JSON to
        // user/{userId}/controlAuthenticate/{pAuthType}. Success hands the body to
        // handleAuthenticateResultString, and a network failure goes straight to the failure
        // prompt.
        mStateView.setText("验证中...");
        String userId = PrefHelper.getUserId(this);
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("autherContext", pAutherContext);
        String urlString;
        try {
            urlString = "user/" + userId + "/controlAuthenticate/" + pAuthType;
            SirunHttpClient.post(this, Urls.WEB_ULR + urlString,
                    new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
                            handleAuthenticateResultString(responseBody);

                        }

                        ;

                        @Override
                        public void onFailure(final Throwable error, final String content) {
                            controlFailurePrompt();
                        }

                        ;
                    });

        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }

    }

    private void handleAuthenticateResultString(String pResultSting) {
        DLog.e(pResultSting);
        // The body must hold an integer result, because the cast unboxes it. srresult is itself a
        // JSON string and is parsed a second time.
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);
            boolean authResult = srJson.getBoolean("authResult");
            // On success the progress becomes 10, and the autherToken is carried unchanged through
            // the wake-up step into the command request.
            if (authResult) {
                setProgressValueToView(10);
                String autherToken = srJson.getString("autherToken");
                kickTboxRequest(autherToken);
            } else {
                controlFailurePrompt();
            }
        } else {
            controlFailurePrompt();
        }
    }

    /*************
     * 第二步 激活TBox。10
     **************/
    private void kickTboxRequest(final String pAutherToken) {
        // Step 2: each call adds 10 before testing the limit. Traced from 0, the wake-up requests
        // are sent at 10, 20, 30, 40 and 50. The sixth call reaches 60, resets the counter and
        // sends the command anyway, so at most five wake-up requests precede the command.
        mStateView.setText("正在连接车辆...");
        mActivateNum += 10;
        DLog.e("mActivateNum" + mActivateNum);
        setProgressValueToView(mActivateNum);
        if (mActivateNum > 50) {// 激活五次后不再等待，直接下发指令
            mActivateNum = 0;
            sendExecuteRequsetHandle(pAutherToken);
        } else {
            // The user id and VIN come from the in-memory user and vehicle info, not PrefHelper.
            // getUserInfoRequest must therefore have succeeded, or these calls dereference null.
            String userId = getInstance().getmUserInfo().getUserId();
            String vin = getInstance().getmVehicleInfo().getVin();
            String urlString = "vehicles/" + userId + "/" + vin + "/kick";
            SirunHttpClient.post(urlString, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
                    handleKickTboxResultString(responseBody, pAutherToken);
                }

                ;

                @Override
                public void onFailure(final Throwable error, final String content) {
                    // A network failure retries at once, with no delay, and each retry counts
                    // toward the five-attempt limit.
                    kickTboxRequest(pAutherToken);
                }

                ;
            });
        }

    }

    /**
     * The response uses the same envelope as authentication. isActived true sends the command and
     * resets the counter; an inactive vehicle or a non-1 result triggers another wake-up attempt.
     */
    private void handleKickTboxResultString(String pResultSting, String pAutherToken) {
        DLog.e(pResultSting);
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);
            boolean isActived = srJson.getBoolean("isActived");
            if (isActived) {
                sendExecuteRequsetHandle(pAutherToken);
                mActivateNum = 0;
            } else {
                kickTboxRequest(pAutherToken);
            }
        } else {
            kickTboxRequest(pAutherToken);
        }
    }

    /*************
     * 第三步 指令下发
     **************/
    private void sendExecuteRequsetHandle(String pAutherToken) {
        // Step 3: maps mCurControlState to a path under execute/{userId}/{vin}/vehicleControl/ and
        // always puts autherToken in the body. A state matching no branch leaves the path empty.
        String urlString = "";
        String userId = PrefHelper.getUserId(this);
        String vin = PrefHelper.getVehicleVin(this);
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("autherToken", pAutherToken);
        if (mCurControlState == ControlVehicleService.OPEN_CONTROL_DOOR) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/unlock";
            // Unlock always sends isTrunkUnlock "false", so the trunk is not opened by this
            // command.
            valueMap.put("isTrunkUnlock", "false");// 暂时不开后备箱
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_DOOR) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/lock";
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_AIR) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/startAirConditioning";
            if (TextUtils.isEmpty(mAirMode)) {
                valueMap.put("operatingStatus", "0");// 空调模式，默认为0
            } else {
                valueMap.put("operatingStatus", mAirMode);
            }
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_AIR) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/closeAirConditioning";
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_ENGINE) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/engineOn";
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_ENGINE) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/engineOff";
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_WIN) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/openWindow";
            // Side windows and the sunroof share the openWindow and closeWindow endpoints and
            // differ only in windowType ("AllExceptSunroof" or "Sunroof").
            valueMap.put("windowType", "AllExceptSunroof");
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_WIN) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/closeWindow";
            valueMap.put("windowType", "AllExceptSunroof");
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_SKY) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/openWindow";
            valueMap.put("windowType", "Sunroof");
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_SKY) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/closeWindow";
            valueMap.put("windowType", "Sunroof");
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_TRUNK) {// 电动后备箱开盖请求
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/openTrunk";
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_TRUNK) {// 电动后备箱关闭请求
            // Every entry with service config code 10030.0 is checked, so the last matching entry
            // decides: selected 1 sends closeTrunk and any other value sends openTrunk. With a
            // null or empty list, closeTrunk is sent.
            if (mAllServiceDomains != null && mAllServiceDomains.size() > 0) {
                for (int i = 0; i < mAllServiceDomains.size(); i++) {
                    VehicleServiceDomain serviceDomain = mAllServiceDomains.get(i);
                    // 电动后备箱服务配置
                    if (serviceDomain.getServiceConfigCode() == 10030.0) {
                        if (serviceDomain.getServiceSelected() == 1) {
                            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/closeTrunk";
                        } else {
                            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/openTrunk";
                        }
                    }
                }
            } else {
                urlString = "execute/" + userId + "/" + vin + "/vehicleControl/closeTrunk";
            }
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_REFRESH) {
            // The refresh path is built from the VIN alone, with no user id segment.
            urlString = "execute/" + vin + "/vehicleControl/healthStatus";
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_SEAT) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/openHeatingSeat";
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_SEAT) {
            urlString = "execute/" + userId + "/" + vin + "/vehicleControl/closeHeatingSeat";
        }

        // Seat commands need a nested object, so they use a separate Object map serialised by
        // mapToJsonObject. Open sends selection_mode "1" with operation_mode "0"; close sends "0"
        // and "1". All other commands send the flat string map through mapToJson.
        if (mCurControlState == ControlVehicleService.OPEN_CONTROL_SEAT
                || mCurControlState == ControlVehicleService.CLOSE_CONTROL_SEAT) {
            Map<String, Object> valueMapObject = new HashMap<String, Object>();
            valueMapObject.put("autherToken", pAutherToken);
            SeatDomain seatDomain = new SeatDomain();
            if (mCurControlState == ControlVehicleService.OPEN_CONTROL_SEAT) {
                seatDomain.setSelection_mode("1");
                seatDomain.setOperation_mode("0");
            } else {
                seatDomain.setSelection_mode("0");
                seatDomain.setOperation_mode("1");
            }
            valueMapObject.put("heatedSeatAll", seatDomain);
            sendExecuteRequest(urlString, CommonUtils.mapToJsonObject(valueMapObject));
        } else {
            sendExecuteRequest(urlString, CommonUtils.mapToJson(valueMap));
        }

    }

    /**
     * Public, so a caller may send a prepared path and JSON body directly. The path is appended to
     * Urls.WEB_ULR, the progress is set to 60, and the views must already be registered.
     */
    public void sendExecuteRequest(String pUrlString, String requestValues) {
        DLog.e("requestValues====" + requestValues);
        mStateView.setText("车辆连接成功，指令发送中...");
        setProgressValueToView(60);
        String urlString = Urls.WEB_ULR + pUrlString;
        try {
            SirunHttpClient.post(this, urlString, new StringEntity(requestValues, "UTF-8"),
                    "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
                            handleExecuteResultString(responseBody);

                        }

                        ;

                        @Override
                        public void onFailure(final Throwable error, final String content) {
                            controlFailurePrompt();
                        }

                        ;
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }

    }

    /**
     * Progress moves to 70 as soon as the envelope's result is 1, even before executeResult is
     * checked. The returned customerServiceId identifies the command in later status polls.
     */
    private void handleExecuteResultString(String pResultSting) {
        DLog.e(pResultSting);
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        int result = (Integer) json.get("result");
        if (result == 1) {
            setProgressValueToView(70);
            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);
            boolean executeResult = srJson.getBoolean("executeResult");
            if (executeResult) {
                String customerServiceId = srJson.getString("customerServiceId");
                // Starting at 2 allows two re-polls after the first one (see the trace in
                // handleExecuteResultResultString).
                sendExecuteResultRequest(customerServiceId, 2);
            } else {
                controlFailurePrompt();
            }
        } else {
            controlFailurePrompt();
        }
    }

    /*************
     * 第五步 指令下发结果
     **************/
    private void sendExecuteResultRequest(final String customerServiceId, final int pNumber) {
        // Step 5: posts to execute/{userId}/{vin}/controlstatus/{customerServiceId}, and any
        // network failure ends the sequence with the failure prompt.
        mStateView.setText("车辆已接受，正执行操作...");
        String userId = PrefHelper.getUserId(this);
        String vin = PrefHelper.getVehicleVin(this);
        String urlString = "execute/" + userId + "/" + vin + "/controlstatus/" + customerServiceId;
        SirunHttpClient.post(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
                handleExecuteResultResultString(responseBody, customerServiceId, pNumber);
            }

            ;

            @Override
            public void onFailure(final Throwable error, final String content) {
                controlFailurePrompt();
            }

            ;
        });
    }

    /**
     * srresult here is a plain integer. 1 means done, 0 means still pending, 3 means the dedicated
     * window failure, and anything else is a generic failure.
     */
    private void handleExecuteResultResultString(String pResultSting, String customerServiceId, int pNumber) {
        DLog.e(pResultSting);
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        int result = (Integer) json.get("result");
        if (result == 1) {
            int srresult = json.getIntValue("srresult");
            if (srresult == 1) {// 成功
                mIsControlSuccess = true;
                setProgressValueToView(80);
                long delay = 0;
                // Stopping the engine waits 10000 ms before the refresh; every other command
                // refreshes immediately, with a delay of 0.
                if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_ENGINE) {// 怠速10s延时操作
                    delay = 10000;
                }
                // the delays wait on the main looper: the callback runs on the UI thread
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendVehicleStatusRequest(null);
                    }
                }, delay);
            } else if (srresult == 0) {// 等待
                // Traced from pNumber 2: the first pending reply gives 1 and re-polls after 5000
                // ms, the second gives 0 and re-polls again, and the third gives -1 and fails.
                // That makes three polls and about 10 seconds of waiting in total.
                final int number = pNumber - 1;
                if (number != -1) {
                    setProgressValueToView(80);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendExecuteResultRequest(customerServiceId, number);
                        }
                    }, 5000);
                } else {
                    controlFailurePrompt();
                }
            } else if (srresult == 3) {// 不成功
                // Set before the prompt so that controlFailurePrompt picks the window message and
                // then clears the flag.
                mIsStatus3 = true;
                controlFailurePrompt();
            } else {
                controlFailurePrompt();
            }
        } else {
            controlFailurePrompt();
        }

    }

    /*************
     * 第六步 刷新结果
     **************/
    public void sendVehicleStatusRequest(final Dialog pLoadingDialog) {
        // Step 6, also used for manual refresh. The control chain passes null, while a screen
        // passes a dialog that is shown now and cancelled on either outcome; success with a dialog
        // also shows a short toast.
        if (pLoadingDialog != null) {
            pLoadingDialog.show();
        }
        // Adds the request headers to the shared client before posting; the user info, position
        // and app version requests do the same.
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
        String userId = PrefHelper.getUserId(this);
        String vin = PrefHelper.getVehicleVin(this);
        String urlString = "vehicles/" + userId + "/" + vin + "/status";
        SirunHttpClient.post(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
                if (pLoadingDialog != null) {
                    pLoadingDialog.cancel();
                    ToastUtil.showShort(mInstance, "刷新成功！");
                }
                handleVehicleStatusResultString(responseBody);
            }

            ;

            @Override
            public void onFailure(final Throwable error, final String content) {
                // The failure prompt is written whenever views have been registered, even for a
                // manual refresh that was not part of a control sequence.
                if (mStateView != null) {
                    controlFailurePrompt();
                }
                if (pLoadingDialog != null) {
                    pLoadingDialog.cancel();
                }
            }

            ;
        });
    }

    private void handleVehicleStatusResultString(String pResultSting) {
        DLog.e(pResultSting);
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);
            String vehicleStatus = srJson.getString("vehicleStatus");
            // An empty vehicleStatus keeps the previously stored domain and skips the main-page
            // callback.
            if (!TextUtils.isEmpty(vehicleStatus)) {
                mVehicleStatusDomain = JSONObject.parseObject(vehicleStatus, VehicleStatusDomain.class);
                if (mListener != null) {// 主页面处于打开状态是才能回调
                    mListener.notificationDataChange();
                }
            }
            // Only a refresh started after a successful control poll finishes the progress at 100
            // and judges the outcome; the flag is then cleared so the next refresh does not repeat
            // this.
            if (mStateView != null && mIsControlSuccess) { // 控制成功

                setProgressValueToView(100);
                setResultToView();
                mIsControlSuccess = false;
            }
        } else {
            if (mStateView != null && mIsControlSuccess) {
                controlFailurePrompt();
                mIsControlSuccess = false;
            }
        }

    }

    /**
     * Each command is judged by one field of the refreshed status. Door commands read isCarLock,
     * side window commands read getWindowStatus, and trunk commands read isTailgateOpen, but only
     * when doors are present. Air, engine, sunroof and seat statuses are strings that count as on
     * for "true" or "1" and off for "false" or "0".
     */
    private void setResultToView() {
        boolean isSucceed = false;
        if (mCurControlState == ControlVehicleService.OPEN_CONTROL_DOOR) {
            if (mVehicleStatusDomain.getDoors().isCarLock()) {
                isSucceed = true;
            }

        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_DOOR) {
            if (!mVehicleStatusDomain.getDoors().isCarLock()) {
                isSucceed = true;
            }
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_AIR) {
            if (mVehicleStatusDomain.getHeater().getStatus().equals("true")
                    || mVehicleStatusDomain.getHeater().getStatus().equals("1")) {
                isSucceed = true;
            }
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_AIR) {
            if (mVehicleStatusDomain.getHeater().getStatus().equals("false")
                    || mVehicleStatusDomain.getHeater().getStatus().equals("0")) {
                isSucceed = true;
            }
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_ENGINE) {
            if (mVehicleStatusDomain.getEngineOn().equals("true") || mVehicleStatusDomain.getEngineOn().equals("1")) {
                isSucceed = true;
            }
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_ENGINE) {
            if (mVehicleStatusDomain.getEngineOn().equals("false") || mVehicleStatusDomain.getEngineOn().equals("0")) {
                isSucceed = true;
            }
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_WIN) {
            if (mVehicleStatusDomain.getWindows().getWindowStatus()) {
                isSucceed = true;
            }
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_WIN) {
            if (!mVehicleStatusDomain.getWindows().getWindowStatus()) {
                isSucceed = true;
            }
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_SKY) {
            if (mVehicleStatusDomain.getSunroofOpen().equals("true")
                    || mVehicleStatusDomain.getSunroofOpen().equals("1")) {
                isSucceed = true;
            }
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_SKY) {
            if (mVehicleStatusDomain.getSunroofOpen().equals("false")
                    || mVehicleStatusDomain.getSunroofOpen().equals("0")) {
                isSucceed = true;
            }
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_TRUNK) {
            if (mVehicleStatusDomain.getDoors() != null) {
                if (mVehicleStatusDomain.getDoors().isTailgateOpen()) {
                    isSucceed = true;
                }
            }
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_TRUNK) {
            if (mVehicleStatusDomain.getDoors() != null) {
                if (mVehicleStatusDomain.getDoors().isTailgateOpen() == false) {// 关闭
                    isSucceed = true;
                }
            }
        } else if (mCurControlState == ControlVehicleService.OPEN_CONTROL_SEAT) {
            if (mVehicleStatusDomain.getHeatedSeatStatus().equals("true")
                    || mVehicleStatusDomain.getHeatedSeatStatus().equals("1")) {
                isSucceed = true;
            }
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_SEAT) {
            if (mVehicleStatusDomain.getHeatedSeatStatus().equals("false")
                    || mVehicleStatusDomain.getHeatedSeatStatus().equals("0")) {
                isSucceed = true;
            }
        }

        // The refresh command has no status check, so it falls through to the refresh-success
        // text. Any other command whose status does not match gets the failure prompt.
        if (isSucceed) {
            mStateView.setText("操作成功");
        } else if (mCurControlState == ControlVehicleService.CLOSE_CONTROL_REFRESH) {
            mStateView.setText("刷新成功");
        } else {
            controlFailurePrompt();
        }
    }

    /**
     * POI发送至车机
     *
     * @param loadingDialog
     */
    public void sendPOIRequest(final Dialog loadingDialog, String pName, String pTelString, String pAddress,
                               String pLatitude, String pLongitude) {
        // The dialog is shown without a null check, so callers must pass one. The name, address,
        // phone and coordinates are posted as JSON to vehicles/{userId}/{vin}/SendToCar.
        loadingDialog.show();
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("name", pName);
        valueMap.put("address", pAddress);
        if (TextUtils.isEmpty(pTelString)) {
            // An empty or null phone is replaced by the fixed default number.
            valueMap.put("phone", "12345678901");
        } else {
            valueMap.put("phone", pTelString);
        }
        valueMap.put("latitude", pLatitude);
        valueMap.put("longitude", pLongitude);
        String useId = PrefHelper.getUserId(this);
        String vin = PrefHelper.getVehicleVin(this);
        String jsonString = CommonUtils.mapToJson(valueMap);
        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + "vehicles/" + useId + "/" + vin + "/SendToCar",
                    new StringEntity(jsonString, "UTF-8"), "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            handlePOIResultString(responseBody, loadingDialog);
                        }

                        ;

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // A network failure only closes the dialog and shows no message.
                            loadingDialog.cancel();

                        }

                        ;
                    });

        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    private void handlePOIResultString(String pResultSting, Dialog loadingDialog) {
        // The dialog is closed before parsing, so it is dismissed whatever the result code turns
        // out to be.
        loadingDialog.cancel();
        DLog.e(pResultSting);
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        int result = (Integer) json.get("result");
        if (result == 1) {
            Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    /*************
     * 获取用户信息
     **************/
    public void getUserInfoRequest() {
        // The response carries both the user and the vehicle, so one call fills the in-memory info
        // that the wake-up step reads.
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
        String userId = PrefHelper.getUserId(this);
        String urlString = "user/" + userId + "/info";
        SirunHttpClient.post(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
                handleUserInfoResultString(responseBody);
            }

            ;

            @Override
            public void onFailure(final Throwable error, final String content) {
            }

            ;
        });

    }

    private void handleUserInfoResultString(String pResultSting) {
        DLog.e(pResultSting);
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");

            JSONObject srJson = (JSONObject) JSON.parse(srresult);
            String user = srJson.getString("user");
            UserInfo userInfo = JSONObject.parseObject(user, UserInfo.class);
            // Stored in memory and then in PrefHelper, because the later requests read the user id
            // and VIN from PrefHelper.
            getInstance().setmUserInfo(userInfo);

            String vehicle = srJson.getString("vehicle");

            UserVehicleInfo vehicleInfo = JSONObject.parseObject(vehicle, UserVehicleInfo.class);
            getInstance().setmVehicleInfo(vehicleInfo);

            PrefHelper.setUserId(this, userInfo.getUserId());
            PrefHelper.setVehicleVin(this, vehicleInfo.getVin());

            // Called after both values are persisted, so the listener already sees the updated
            // user and vehicle data.
            mUserListener.notificationUserInfo();
        }

    }

    /*************
     * 行程数据
     **************/
    public void sendTripDataRequest(final Dialog pLoadingDialog) {
        if (pLoadingDialog != null) {
            pLoadingDialog.show();
        }
        // 当前时间
        Date da = new Date();
        // The end time is the current moment at second precision, and the start comes from
        // CommonUtils using an offset of -30 days.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String endTime = sdf.format(da);
        // 30天前
        long current = CommonUtils.getCurrentLongTime();
        final String startTime = CommonUtils.getPaddingDatesBeforeCurrent(current, -30);

        String urerId = PrefHelper.getUserId(this);
        String vin = PrefHelper.getVehicleVin(this);
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("startTime", startTime);
        valueMap.put("stopTime", endTime);

        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + "vehicles/" + urerId + "/" + vin + "/trips",
                    new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            if (pLoadingDialog != null) {
                                pLoadingDialog.cancel();
                            }
                            handleDriverDataResultString(responseBody);
                        }

                        ;

                        @Override
                        public void onFailure(Throwable error, String content) {
                            if (pLoadingDialog != null) {
                                pLoadingDialog.cancel();
                            }
                        }

                        ;
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    private void handleDriverDataResultString(String pResultSting) {
        DLog.e(pResultSting);
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            // Trips are stored and the trip listener notified only when srresult is non-empty and
            // its serviceStatus reads exactly "OK"; every other case leaves mTripDomains
            // unchanged.
            if (!TextUtils.isEmpty(srresult)) {
                DriverTripDomain3 tripDomain3 = JSON.parseObject(srresult, DriverTripDomain3.class);
                if (tripDomain3 != null) {
                    String serviceStatus = tripDomain3.getServiceStatus().getStatus();
                    if (!TextUtils.isEmpty(serviceStatus)) {
                        if (serviceStatus.equals("OK")) {
                            mTripDomains = tripDomain3.getList();
                            mTripListener.notificationTripInfo();
                        }
                    }
                }
            }
        }
    }

    /*************
     * 获取车辆地图位置
     **************/
    public void sendCarPositionRequest() {
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
        String userId = PrefHelper.getUserId(this);
        String vin = PrefHelper.getVehicleVin(this);
        // Network failures are ignored, so the position screen simply receives no callback.
        String urlString = "vehicles/" + userId + "/" + vin + "/position";
        SirunHttpClient.post(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
                handleCarPositionRestltString(responseBody);
            }

            ;

            @Override
            public void onFailure(final Throwable error, final String content) {
            }

            ;
        });

    }

    private void handleCarPositionRestltString(String pResultSting) {
        DLog.e(pResultSting);
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            // The parsed position is passed straight to the listener instead of being stored here.
            CarPositionDomain carPositionDomain = JSONObject.parseObject(srresult, CarPositionDomain.class);
            mCarPositionListener.notificationCarPositon(carPositionDomain);
        } else {
            // A non-1 result shows a short toast instead of calling the listener.
            ToastUtil.showShort(this, "获取车辆位置失败");
        }
    }

    /*************
     * UBI行程数据
     **************/
    public void sendDrivingDataRequest(final String pVin, final String pPhone) {

        // 当前时间
        Date da = new Date();
        // Both dates are first written as yyyy-MM-dd and then stripped of dashes, so the request
        // carries yyyyMMdd for the start and end of the 30-day window.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String endTime = sdf.format(da);
        // 30天前
        long current = CommonUtils.getCurrentLongTime();
        final String startTime = CommonUtils.getUBIPaddingDatesBeforeCurrent(current, -30);
        // RequestType I4110
        final String startDate = startTime.replace("-", "");
        final String endDate = endTime.replace("-", "");

        // The UBI service takes its routing data as a JSON "header" HTTP header on the shared
        // client, with I4110 as the request type for trip queries.
        String header = buildUbiHeader("I4110", pPhone);
        SirunHttpClient.getClient().addHeader("header", header);
        // The true argument makes fastjson keep insertion order, so the serialised body always
        // lists vin, startDate and endDate in that order.
        JSONObject bodyContent = new JSONObject(true);
        bodyContent.put("vin", String.valueOf(pVin));
        bodyContent.put("startDate", startDate);
        bodyContent.put("endDate", endDate);
        JSONObject bodyJson = new JSONObject(true);
        bodyJson.put("body", bodyContent);
        String body = bodyJson.toJSONString();
        RequestParams params = new RequestParams();
        // The JSON body is sent as the form field paraminfo to the absolute UBI_URL, not under
        // Urls.WEB_ULR.
        params.put("paraminfo", body);
        String sign = Md5Utils.getMD5String("SIGN_SALT_PLACEHOLDER" + body);
        DLog.e(sign + "----" + body);
        SirunHttpClient.postUrl(UBI_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
                handleRrivingDataResultString(responseBody);
            }

            ;

            @Override
            public void onFailure(final Throwable error, final String content) {
            }

            ;
        });

    }

    private void handleRrivingDataResultString(String pResultSting) {
        DLog.e(pResultSting);
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        // The UBI envelope differs from the main backend: success is the string resultcode "0000",
        // and response holds a JSON string whose tripItem is an array.
        String resultCode = json.getString("resultcode");
        if (resultCode.equals("0000")) {
            String response = json.getString("response");
            JSONObject responseJson = (JSONObject) JSON.parse(response);
            String trips = responseJson.getString("tripItem");
            if (!TextUtils.isEmpty(trips)) {
                // An empty tripItem leaves the previous list in place and skips the listener.
                mUbiTripDomains = JSON.parseArray(trips, UBITripDomain.class);
                mUBITripListener.notificationUBITrip();
            }
        }

    }

    /*************
     * UBI 设备编码
     **************/
    public void sendDeviceTokenRequest(final String pPhone, final String pVin) {

        // RequestType I4111
        String header = buildUbiHeader("I4111", pPhone);
        SirunHttpClient.getClient().addHeader("header", header);
        JSONObject bodyContent = new JSONObject(true);
        bodyContent.put("vin", String.valueOf(pVin));
        // String.valueOf turns a token that has not arrived yet into the text "null", so calling
        // this before push registration completes sends that text.
        bodyContent.put("deviceToken", String.valueOf(getInstance().getmDeviceToken()));
        bodyContent.put("terminalType", "android");
        JSONObject bodyJson = new JSONObject(true);
        bodyJson.put("body", bodyContent);
        String body = bodyJson.toJSONString();
        RequestParams params = new RequestParams();
        params.put("paraminfo", body);
        SirunHttpClient.postUrl(UBI_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
                handleDeviceTokenResultString(responseBody);
            }

            ;

            @Override
            public void onFailure(final Throwable error, final String content) {
            }

            ;
        });

    }

    /**
     * Builds the ordered JSON placed in the "header" HTTP header for UBI requests. String.valueOf
     * turns a null phone into "null" rather than omitting terminalId.
     */
    private static String buildUbiHeader(String requestType, String phone) {
        JSONObject headerJson = new JSONObject(true);
        headerJson.put("RequestType", requestType);
        headerJson.put("terminalType", "android");
        headerJson.put("applicationId", "APP_ID_PLACEHOLDER");
        headerJson.put("terminalId", String.valueOf(phone));
        return headerJson.toJSONString();
    }

    private void handleDeviceTokenResultString(String pResultSting) {
        DLog.e("send deviceToken" + pResultSting);
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        String resultCode = json.getString("resultcode");
        // Only resultcode "0000" marks the token as sent; any other reply leaves the flag
        // unchanged.
        if (resultCode.equals("0000")) {
            mIsSendDeviceToken = true;
        }
    }

    /*************
     * 获取APP版本信息
     **************/
    public void sendAppVersionRequest() {
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
        String userId = PrefHelper.getUserId(this);
        // The trailing 1 is a fixed path segment of the version query.
        String urlString = "user/" + userId + "/getAppVersion/1";
        SirunHttpClient.post(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
                handleAppVersionRestltString(responseBody);
            }

            ;

            @Override
            public void onFailure(final Throwable error, final String content) {
            }

            ;
        });

    }

    private void handleAppVersionRestltString(String pResultSting) {
        DLog.e(pResultSting);
        JSONObject json = (JSONObject) JSON.parse(pResultSting);
        int result = (Integer) json.get("result");
        if (result == 1) {

            String srresult = json.getString("srresult");
            // An empty srresult skips the version listener entirely.
            if (!TextUtils.isEmpty(srresult)) {
                VersionDomain versionDomain = JSONObject.parseObject(srresult, VersionDomain.class);
                mVersionListener.notificationDataChange(versionDomain);
            }
        }
    }

    /**
     * @return the mVehicleInfo
     */
    public UserVehicleInfo getmVehicleInfo() {
        return mVehicleInfo;
    }

    /**
     * @param pVehicleInfo the mVehicleInfo to set
     */
    public void setmVehicleInfo(UserVehicleInfo pVehicleInfo) {
        this.mVehicleInfo = pVehicleInfo;
    }

    /**
     * @return the mUserInfo
     */
    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    /**
     * @param pUserInfo the mUserInfo to set
     */
    public void setmUserInfo(UserInfo pUserInfo) {
        this.mUserInfo = pUserInfo;
    }

    /**
     * @return the mVehicleStatusDomain
     */
    public VehicleStatusDomain getmVehicleStatusDomain() {
        return mVehicleStatusDomain;
    }

    /**
     * @return the mCycleDomans
     */
    public TreeMap<Integer, RailCycleDomain> getmCycleDomans() {
        // Returns the stored map itself, so changes made through the returned reference change the
        // shared state.
        return mCycleDomans;
    }

    /**
     * @param pCycleDomans the mCycleDomans to set
     */
    public void setmCycleDomans(TreeMap<Integer, RailCycleDomain> pCycleDomans) {
        this.mCycleDomans = pCycleDomans;
    }

    /**
     * @return the mDeviceToken
     */
    public String getmDeviceToken() {
        return mDeviceToken;
    }

    /**
     * @param pDeviceToken the mDeviceToken to set
     */
    public void setmDeviceToken(String pDeviceToken) {
        this.mDeviceToken = pDeviceToken;
    }

    /**
     * @return the mTripDomains
     */
    public List<DriverTripDomain> getmTripDomains() {
        // Null until the first trip response with serviceStatus "OK".
        return mTripDomains;
    }

    /**
     * @return the mUbiTripDomains
     */
    public List<UBITripDomain> getmUbiTripDomains() {
        // Null until the first UBI trip response with a non-empty tripItem.
        return mUbiTripDomains;
    }

    /**
     * Reports whether a UBI device-token request has succeeded in this process.
     */
    public boolean ismIsSendDeviceToken() {
        return mIsSendDeviceToken;
    }

    public boolean ismIsGesture() {
        return mIsGesture;
    }

    public void setmIsGesture(boolean pIsGesture) {
        this.mIsGesture = pIsGesture;
    }

    public String getmAreaString() {
        return mAreaString;
    }

    public void setmAreaString(String pAreaString) {
        this.mAreaString = pAreaString;
    }

    /**
     * @return the mLatitude
     */
    public String getmLatitude() {
        return mLatitude;
    }

    /**
     * @param pLatitude the mLatitude to set
     */
    public void setmLatitude(String pLatitude) {
        this.mLatitude = pLatitude;
    }

    /**
     * @return the mLongitude
     */
    public String getmLongitude() {
        return mLongitude;
    }

    /**
     * @param pLongitude the mLongitude to set
     */
    public void setmLongitude(String pLongitude) {
        this.mLongitude = pLongitude;
    }

    /**
     * @return the mAllServiceDomains
     */
    public List<VehicleServiceDomain> getmAllServiceDomains() {
        // Returns the stored list itself; the trunk-close branch reads whatever this list holds
        // when the command is built.
        return mAllServiceDomains;
    }

    /**
     * @param pAllServiceDomains the mAllServiceDomains to set
     */
    public void setmAllServiceDomains(List<VehicleServiceDomain> pAllServiceDomains) {
        this.mAllServiceDomains = pAllServiceDomains;
    }

    public boolean ismIsA12() {
        return mIsA12;
    }

    public void setmIsA12(boolean pIsA12) {
        this.mIsA12 = pIsA12;
    }

    /****************
     * 主页面状态的回调接口
     ****************/
    public interface NotificationVehicleListener {
        /**
         * Called after a status refresh stores a new vehicle status, and only if a listener is
         * registered.
         */
        public void notificationDataChange();// 主页面刷新界面
    }

    /**
     * Replaces any earlier main-page listener; passing null stops main-page callbacks.
     */
    public void setNotificationVehicleListener(NotificationVehicleListener pListener) {
        this.mListener = pListener;
    }

    /****************
     * 个人中心页面用户信息的回调接口
     ****************/
    public interface NotificationUserInfoListener {
        /**
         * Called after the user and vehicle info have been stored in memory and in PrefHelper.
         */
        public void notificationUserInfo();
    }

    public void setNotificationUserInofListener(NotificationUserInfoListener pListener) {
        this.mUserListener = pListener;
    }

    /****************
     * 行程页面用户信息的回调接口
     ****************/
    public interface NotificationTripInfoListener {
        /**
         * Called once mTripDomains holds the new list, so getmTripDomains returns it inside the
         * callback.
         */
        public void notificationTripInfo();
    }

    public void setNotificationTripInofListener(NotificationTripInfoListener pListener) {
        this.mTripListener = pListener;
    }

    /****************
     * 坐标页面用户信息的回调接口
     ****************/
    public interface NotificationCarPositionListener {
        /**
         * Receives the parsed position directly; it is not kept on this instance.
         */
        public void notificationCarPositon(CarPositionDomain pCarPositionDomain);// 地图上根据坐标刷新位置UI
    }

    public void setNotificationCarPositionListener(NotificationCarPositionListener pListener) {
        this.mCarPositionListener = pListener;
    }

    /****************
     * UBI用户信息的回调接口
     ****************/
    public interface NotificationUBITripListener {
        /**
         * Called once mUbiTripDomains holds the new list.
         */
        public void notificationUBITrip();
    }

    public void setNotificationUBITripListener(NotificationUBITripListener pListener) {
        this.mUBITripListener = pListener;
    }

    /****************
     * 版本更新的回调接口
     ****************/
    public interface NotificationVersionListener {
        /**
         * Receives the parsed version data each time the version request returns a non-empty
         * srresult.
         */
        public void notificationDataChange(VersionDomain versionDomain);
    }

    public void setNotificationVersionListener(NotificationVersionListener pListener) {
        this.mVersionListener = pListener;
    }

    /**
     * Only this getter and the setter touch the value; none of the control steps here read it.
     */
    public double getmCurControlConfig() {
        return mCurControlConfig;
    }

    public void setmCurControlConfig(double pCurControlConfig) {
        this.mCurControlConfig = pCurControlConfig;
    }

}
