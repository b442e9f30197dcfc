/*
 * Handles sign-in. It reads the name and password fields and checks them, then posts them as JSON
 * to the login endpoint. On a good reply it stores the token, user and vehicle data in preferences
 * and in the application singleton, then requests the vehicle's service list. That second reply
 * sets the application's A12 flag, opens the home screen and finishes this one. The remember
 * toggle saves a flag that prefills the stored user name next time. A receiver registered in
 * initView and removed in onDestroy closes this screen on a "register_close" broadcast.
 */
package ixlavik.zotye.app.androidn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.config.Constants.VehicleService;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.UserInfo;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;
import ixlavik.zotye.app.androidn.domian.VehicleServiceDomain;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.AddRequestHeader;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class LoginActivity extends BaseActivity {

    private EditText mUserText;
    private EditText mPassText;
    private TextView mForgetView;
    private TextView mLoginView;
    private TextView mRegisterView;
    private LinearLayout mRememberLayout;
    private ImageView mRememberView;

    /**
     * Set by checkData from the fields and read by sendLoginRequest, so they hold the last
     * submitted text, not the live field contents.
     */
    private String mNameString;
    private String mPassString;

    /**
     * Mirrors the saved remember flag; initData loads it and handleRememberClick flips it and
     * saves it.
     */
    private boolean mIsRemember = false;

    @Override
    public void initWidget() {
        // The layout must be set first, because the findViewById lookups in initView need it in
        // place.
        setContentView(R.layout.sirun_login);
        initView();
    }

    private void initView() {
        mUserText = (EditText) findViewById(R.id.login_user_text);
        mPassText = (EditText) findViewById(R.id.login_pass_text);
        mRememberLayout = (LinearLayout) findViewById(R.id.login_remember_layout);
        mForgetView = (TextView) findViewById(R.id.login_forget_view);
        mRegisterView = (TextView) findViewById(R.id.login_register_view);
        mLoginView = (TextView) findViewById(R.id.login_button_layout);
        mRememberView = (ImageView) findViewById(R.id.login_rember_view);

        // Each listener is this activity; widgetClick below switches on these same four view ids.
        mRememberLayout.setOnClickListener(this);
        mForgetView.setOnClickListener(this);
        mLoginView.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so the registration lasts exactly as long
        // as this screen; any broadcast with this action finishes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("register_close");
        registerReceiver(receiver, filter);
        initData();
    }

    private void initData() {
        mIsRemember = PrefHelper.getIsRemember(this);
        // Only the user name is prefilled when remembered; the password field always starts empty.
        if (mIsRemember) {
            mRememberView.setBackgroundResource(R.mipmap.ic_login_remember_focus);
            mUserText.setText(PrefHelper.getUserName(this));
        } else {
            mRememberView.setBackgroundResource(R.mipmap.ic_login_remember);
        }
    }


    /**
     * Flips the flag and the icon together and saves at once, so the choice persists even if no
     * login is attempted.
     */
    private void handleRememberClick() {
        if (!mIsRemember) {
            mIsRemember = true;
            mRememberView.setBackgroundResource(R.mipmap.ic_login_remember_focus);
        } else {
            mIsRemember = false;
            mRememberView.setBackgroundResource(R.mipmap.ic_login_remember);
        }
        PrefHelper.setIsRemember(this, mIsRemember);
    }

    private void forgetIntent() {
        Intent forgetIntent = new Intent(this, ForgetPassActivity.class);
        startActivity(forgetIntent);
    }

    private void registerIntent() {
        Intent registerIntent = new Intent(this, Register1Activity.class);
        startActivity(registerIntent);
    }

    private void managerIntent() {
        // Reached only from the service-list handler; setAlias runs before the home screen starts,
        // and finish drops the login screen from the back stack.
        SirunAppAplication.getInstance().setAlias();
        Intent managerIntent = new Intent(this, HomeManagerActivity.class);
        startActivity(managerIntent);
        finish();
    }

    /**
     * Checks run in order: empty name, then empty password, then connectivity. Each failure shows
     * a toast and returns before any request is made. Whitespace-only input passes, because
     * isEmpty only tests for null or zero length.
     */
    private void checkData() {
        mNameString = mUserText.getText().toString();
        mPassString = mPassText.getText().toString();

        if (TextUtils.isEmpty(mNameString)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mPassString)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (CommonUtils.isNetworkConnection()) {
            sendLoginRequest();
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void sendLoginRequest() {
        // The dialog shown here is cancelled in onFailure or at the top of
        // handleLoginResultString.
        getmLoadingDialog().show();
        // The map becomes a JSON body such as
        // {"userName":"...","passWord":"...","deviceType":"1"}; key order follows the HashMap.
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("userName", mNameString);
        valueMap.put("passWord", mPassString);
        valueMap.put("deviceType", "1");

        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + "user/login", new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    super.onSuccess(statusCode, headers, content);
                    handleLoginResultString(content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    Toast.makeText(LoginActivity.this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
                    getmLoadingDialog().cancel();
                }
            });

        } catch (UnsupportedEncodingException e) {
            // The UTF-8 StringEntity constructor declares this checked exception; here it is only
            // logged and no request is sent.
            DLog.e(e.toString());
        }

    }

    /**
     * The reply has an outer result code plus an srresult field whose value is JSON text that is
     * parsed again. The user is signed in only when result == 1 and loginResult is true. The
     * (Integer) cast needs result to be a JSON integer.
     */
    private void handleLoginResultString(String resultString) {
        getmLoadingDialog().cancel();
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);
            boolean mResult = srJson.getBoolean("loginResult");
            if (mResult) {
                // The token sits on the outer object, not inside srresult, and is saved before the
                // service request is built.
                String token = json.getString("Token");
                PrefHelper.setTokenId(this, token);

                String user = srJson.getString("user");
                UserInfo userInfo = JSONObject.parseObject(user, UserInfo.class);
                SirunAppAplication.getInstance().setmUserInfo(userInfo);

                String vehicle = srJson.getString("vehicle");
                UserVehicleInfo vehicleInfo = JSONObject.parseObject(vehicle, UserVehicleInfo.class);
                SirunAppAplication.getInstance().setmVehicleInfo(vehicleInfo);

                // sendGetServiceRequest reads the user id and VIN back from PrefHelper to build
                // its URL, so these must be written first. The user name is saved on every login
                // and is what initData prefills.
                PrefHelper.setUserId(this, userInfo.getUserId());
                PrefHelper.setVehicleVin(this, vehicleInfo.getVin());
                PrefHelper.setUserName(this, userInfo.getUserName());
                PrefHelper.setVehiclePin(this, userInfo.getPin());
                PrefHelper.setSimId(this, vehicleInfo.getSimId());
                PrefHelper.setFule(this, vehicleInfo.getFuel());
                PrefHelper.setVehicleMode(this, vehicleInfo.getModel());
                PrefHelper.setTripsStatus(this, vehicleInfo.getTripsStatus());

                // Login finishes only when this second request succeeds; managerIntent is reached
                // only from its handler.
                sendGetServiceRequest();

            } else {
                // The server's failure reason is shown as is.
                String failureReason = srJson.getString("failureReason");
                Toast.makeText(this, failureReason, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取列表数据
     */
    private void sendGetServiceRequest() {
        // Headers are added to the shared client before the post. The URL is relative, e.g. user
        // 42 and VIN ABC give vehicles/42/ABC/service.
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), LoginActivity.this);
        String userId = PrefHelper.getUserId(this);
        String vin = PrefHelper.getVehicleVin(this);
        String url = "vehicles/" + userId + "/" + vin + "/service";
        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                handleServiceRestltString(responseBody);
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                // The token and profile are already stored at this point, but the user stays on
                // the login screen.
                Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each level (result code, srresult, data, serviceList) must be present. A missing level shows
     * the failure toast and keeps the user here. Each nested value is JSON text, so each gets its
     * own parse.
     */
    private void handleServiceRestltString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int status = (Integer) json.get("result");
        if (status == 1) {
            String srresult = json.getString("srresult");
            if (!TextUtils.isEmpty(srresult)) {
                JSONObject result = (JSONObject) JSON.parse(srresult);
                String dataString = result.getString("data");
                if (!TextUtils.isEmpty(dataString)) {
                    JSONObject mData = (JSONObject) JSON.parse(dataString);
                    String serviceString = mData.getString("serviceList");
                    // Becomes true when some service has the CHEKUANG config code and
                    // serviceSelected == 1, and the loop stops at the first match. A list of "[]"
                    // is not an empty string, so it leaves the flag false but still opens the home
                    // screen.
                    boolean isA12 = false;
                    if (!TextUtils.isEmpty(serviceString)) {
                        List<VehicleServiceDomain> mAllServiceDomains = JSONArray.parseArray(serviceString, VehicleServiceDomain.class);
                        for (int i = 0; i < mAllServiceDomains.size(); i++) {
                            VehicleServiceDomain serviceDomain = mAllServiceDomains.get(i);
                            if (serviceDomain.getServiceConfigCode() == VehicleService.SERVICE_CODE_CHEKUANG && serviceDomain.getServiceSelected() == 1) {
                                isA12 = true;
                                break;
                            }
                        }
                        SirunAppAplication.getInstance().setmIsA12(isA12);
                        managerIntent();
                    } else {
                        Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void widgetClick(View v) {
        // Only these four ids are handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.login_remember_layout:
                handleRememberClick();
                break;

            case R.id.login_forget_view:
                forgetIntent();
                break;

            case R.id.login_register_view:
                registerIntent();
                break;

            case R.id.login_button_layout:
                checkData();
                break;
        }
    }


    /**
     * Any broadcast matching the filter finishes this screen; the intent's contents are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LoginActivity.this.finish();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView; each create registers once and each
        // destroy unregisters once.
        unregisterReceiver(receiver);
    }
}
