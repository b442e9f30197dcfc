/*
 * Final registration step: collects a login name, password and 4-digit operation code, then
 * registers the account with the values carried in as extras. Pressing Register first validates
 * the fields locally in reviewData. It then asks the server whether the login name is free, and
 * only if it is sends the register request; the loading dialog stays open across both requests. On
 * success it broadcasts "register_close" and stores the returned user and vehicle in the
 * application object and PrefHelper. It then opens Register4Activity and finishes itself.
 */
package ixlavik.zotye.app.androidn.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.UserInfo;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 用户注册设置用户密码界面
 * 
 */
public class Register3Activity extends BaseActivity {

    private LinearLayout mBackLayout;
    private TextView mTitleView;
    private View mBarView;
    
    private TextView mRegisterView;
    private String mNameString;
    private EditText mNameText;
    private String mPhoneString;
    private String mVinString;
    private String mNumString;   // 证件号码
    private String mPass1String;
    private EditText mPass1Text;
    private String mPass2String;
    private EditText mPass2Text;
    private String mPinString;
    private EditText mPinText;
    private String mLoginNameString;
    /**
     * The three image URLs come from extras and are sent as frontImgUrl, contraryImgUrl and
     * personImgUrl; getStringExtra yields null when an extra is absent.
     */
    private String front;
    private String contrary;
    private String person;
    
    @Override
    public void initWidget() {
        setContentView(R.layout.sirun_register3);
        mBarView = findViewById(R.id.register3_actionbar);
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
        mRegisterView = (TextView) findViewById(R.id.register3_button_view);
        mNameText = (EditText) findViewById(R.id.register3_name_text);
        mPass1Text = (EditText) findViewById(R.id.register3_pass_text);
        mPass2Text = (EditText) findViewById(R.id.register3_passsure_text);
        mPinText = (EditText) findViewById(R.id.register3_pin_text);
        // Both password fields get the same two CommonUtils input restrictions before the click
        // listeners are attached.
        CommonUtils.setEditTextInhibitInputSpace(mPass1Text);
        CommonUtils.setEditTextInhibitInputSpeChat(mPass1Text);
        CommonUtils.setEditTextInhibitInputSpace(mPass2Text);
        CommonUtils.setEditTextInhibitInputSpeChat(mPass2Text);
        mBackLayout.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mTitleView.setText("欢迎注册");
        Intent intent = getIntent();
        mNameString = intent.getStringExtra("name");
        mPhoneString = intent.getStringExtra("phoneNum");
        mVinString = intent.getStringExtra("vin");
        mNumString =  intent.getStringExtra("idCard");
        front = intent.getStringExtra("front");
        contrary = intent.getStringExtra("contrary");
        person = intent.getStringExtra("person");
        // The login name field is pre-filled with the phone number but stays editable; reviewData
        // reads whatever it holds when Register is pressed.
        mNameText.setText(mPhoneString);
    }
    
    /**
     * Checks run in this order: login name, password presence and length, confirmation presence
     * and length, pin presence and length, then equality. The first failure shows a toast and
     * returns. For example, "abc12" (5 characters) is rejected, "abc123" passes, and a pin of
     * "123" fails the exact-4 check.
     */
    private void reviewData() {
        mLoginNameString = mNameText.getText().toString();
        mPass1String = mPass1Text.getText().toString();
        mPass2String = mPass2Text.getText().toString();
        mPinString = mPinText.getText().toString();
        if (TextUtils.isEmpty(mLoginNameString)) {
            Toast.makeText(this, "请输入登录用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPass1String)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPass1String.length() < 6 || mPass1String.length() > 12) {
        	 Toast.makeText(this, "请输入6-12位数字或者字母不包含特殊字符", Toast.LENGTH_SHORT).show();
        	return;
        }
        if (TextUtils.isEmpty(mPass2String)) {
            Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPass2String.length() < 6 || mPass2String.length() > 12) {
       	 	Toast.makeText(this, "请输入6-12位数字或者字母不包含特殊字符", Toast.LENGTH_SHORT).show();
        return;
        }
        if (TextUtils.isEmpty(mPinString)) {
            Toast.makeText(this, "请输入操作码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPinString.length() != 4) {
            Toast.makeText(this, "请输入4位操作码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Equality is checked only after both lengths pass, so two different 6-12 character
        // entries reach this toast.
        if (!mPass1String.equals(mPass2String)) {
            Toast.makeText(this, "密码和确认密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        if (CommonUtils.isNetworkConnection()) {
            checkUserNameRequest();
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void checkUserNameRequest() {
        getmLoadingDialog().show();
        // The login name goes in the URL path, and the phone number is sent as the JSON body.
        String url = "user/isrepetition/userName/" + mLoginNameString;
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("phoneNum", mPhoneString);
        try {
            // A successful response does not close the dialog here;
            // handleCheckUserNameResultString either closes it or leaves it open for the register
            // request.
            SirunHttpClient.post(this, Urls.WEB_ULR + url, new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleCheckUserNameResultString(responseBody);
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
    
    private void handleCheckUserNameResultString(String result) {
        DLog.e(result);
        JSONObject json = (JSONObject)JSON.parse(result);
        if ((Integer)json.get("result") == 1) {
            int srresult = json.getIntValue("srresult");
            // Only srresult 2 counts as a free name and continues to registration; every other
            // value is reported as already taken.
            if (srresult == 2) {
                sendRegisterRequest();
            } else {
            	getmLoadingDialog().cancel();
            	ToastUtil.showShort(Register3Activity.this, "用户名已存在");
            } 
        } else {
        	getmLoadingDialog().cancel();
        	Toast.makeText(Register3Activity.this, "注册失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void sendRegisterRequest() {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("trueName", mNameString);
        valueMap.put("idCard", mNumString);
        valueMap.put("vin", mVinString);
        valueMap.put("phoneNum", mPhoneString);
        valueMap.put("userName", mLoginNameString);
        valueMap.put("passWord", mPass1String);
        valueMap.put("pin", mPinString);
        // deviceType and appType are always sent as "1".
        valueMap.put("deviceType", "1");
        valueMap.put("appType", "1");
        // These URLs are put as they are, so a missing extra becomes a null value in the map
        // handed to mapToJson.
        valueMap.put("frontImgUrl", front);
        valueMap.put("contraryImgUrl", contrary);
        valueMap.put("personImgUrl", person);
        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + "user/register", 
                    new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", 
                    new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleRegisterResultString(responseBody);
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    Toast.makeText(Register3Activity.this, "注册失败，请重试！", Toast.LENGTH_SHORT).show();
                    getmLoadingDialog().cancel();
                }
                
            });  
            
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
       
    }
    
    private void handleRegisterResultString(String result) {
        getmLoadingDialog().cancel();
        JSONObject json = (JSONObject)JSON.parse(result);
        if ((Integer)json.get("result") == 1) {
            // Sent before parsing the response; Register2Activity's receiver finishes that screen
            // on this action.
            Intent closerIntent = new Intent("register_close");
            sendBroadcast(closerIntent);
             // srresult is a nested JSON string holding "user" and "vehicle" objects, which are
             // parsed into UserInfo and UserVehicleInfo.
             String srresult =  json.getString("srresult");
             JSONObject srJson = (JSONObject)JSON.parse(srresult);
             String user = srJson.getString("user");
             UserInfo userInfo = JSONObject.parseObject(user, UserInfo.class);
             // The vehicle info must be stored before Register4Activity starts, because its
             // initData reads it from the application instance.
             SirunAppAplication.getInstance().setmUserInfo(userInfo);
             
             String vehicle = srJson.getString("vehicle");
             UserVehicleInfo vehicleInfo = JSONObject.parseObject(vehicle, UserVehicleInfo.class);
             SirunAppAplication.getInstance().setmVehicleInfo(vehicleInfo);
 
             // Persists the user id, VIN, user name, password and SIM id from the server's
             // response.
             PrefHelper.setUserId(this, userInfo.getUserId());
             PrefHelper.setVehicleVin(this, vehicleInfo.getVin());
             PrefHelper.setUserName(this, userInfo.getUserName());
             PrefHelper.setUserPass(this, userInfo.getPassWord());
             PrefHelper.setSimId(this, vehicleInfo.getSimId());
             
             Intent register4Intent = new Intent(Register3Activity.this, Register4Activity.class);
             startActivity(register4Intent);

             // Finishing here keeps Back on the next screen from returning to this form.
             finish();
             
        } else {
            // A result other than 1 only shows a toast; the dialog was already cancelled at the
            // top.
            Toast.makeText(Register3Activity.this, "注册失败，请重试！", Toast.LENGTH_SHORT).show();
        }
        
    }
    
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        
            case R.id.actionbar_back:
                finish();
                break;
                
            case R.id.register3_button_view:
                reviewData();
                break;
                
            default:
                
                break;
        }
    }
}
