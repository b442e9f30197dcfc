/*
 * Collects the user's real name, ID card number and VIN for registration. When the name field
 * loses focus, the name is checked with the server. Before moving on, the server is asked to
 * verify the identity data. The name check stores its answer in mIsNameExist, which reViewData
 * reads when Next is pressed. The identity check's success handler starts Register5Activity with
 * the entered values. A receiver registered in initData and removed in onDestroy closes this
 * screen on a "register_close" broadcast, which Register3Activity sends after a successful
 * registration.
 */
package ixlavik.zotye.app.androidn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 用户注册填写个人信息界面
 * 
 */
public class Register2Activity extends BaseActivity {

    private LinearLayout mBackLayout;
    private TextView mTitleView;
    private View mBarView;
    
    private TextView mNextView;
    private EditText mNameText;
    private EditText mNumText;
    private EditText mVinText;
    /**
     * Read from the "phoneString" extra and forwarded as "phoneNum" both in the verification
     * request and to the next screen.
     */
    private String mPhoneString;
    private String mNameString;
    private String mNumString;
    private String mVinString;
    
    /**
     * Written only by handleCheckNameResultString and starts false, so Next is not blocked when
     * the name check never answers or fails.
     */
    private boolean mIsNameExist;
    
    /**
     * Closes this screen when the "register_close" action arrives, so a finished registration does
     * not leave this form on the back stack.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    
    @Override
    public void initWidget() {
        setContentView(R.layout.sirun_register2);
        mBarView = findViewById(R.id.register2_actionbar);
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
        mNextView = (TextView) findViewById(R.id.register2_next_view);
        mNameText = (EditText) findViewById(R.id.register2_name_text);
        mNumText = (EditText) findViewById(R.id.register2_num_text);
        mVinText = (EditText) findViewById(R.id.register2_vin_text);
        mNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when focus leaves the field; an empty name just shows a
                // prompt and sends no request.
                if(!hasFocus) {
                    String nameString = mNameText.getText().toString();
                    if (TextUtils.isEmpty(nameString)) {
                        Toast.makeText(Register2Activity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    } else {
                        checkNameRequest();
                    }
                }
            }
        });
        mBackLayout.setOnClickListener(this);
        mNextView.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mTitleView.setText("欢迎注册");
        IntentFilter filter = new IntentFilter();
        filter.addAction("register_close");
        // Registration here must stay paired with unregisterReceiver in onDestroy; initWidget
        // calls initData once per screen.
        registerReceiver(receiver, filter);
        mPhoneString = getIntent().getStringExtra("phoneString");
    }
    
    /** 检测用户名是否存在接口 **/
    private void checkNameRequest() {
        // The typed name goes straight into the URL path; the loading dialog opened here is closed
        // by the response handler or onFailure.
        final String string = mNameText.getText().toString();
        if (CommonUtils.isNetworkConnection()) {
            getmLoadingDialog().show();
            String url = "user/isrepetition/userName/" + string;
            SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleCheckNameResultString(responseBody);
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    // A failed request only closes the dialog, so mIsNameExist keeps whatever
                    // value an earlier check left.
                    getmLoadingDialog().cancel();
                }
                
            });  
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void handleCheckNameResultString(String result) {
        getmLoadingDialog().cancel();
        DLog.e(result);
        JSONObject json = (JSONObject)JSON.parse(result);
        // Only a result of 1 is read. srresult 1 marks the name taken, any other positive value
        // such as 2 clears the flag, and zero or negative leaves it unchanged.
        if ((Integer)json.get("result") == 1) {
            int reInt = (Integer)json.get("srresult");
            if (reInt > 0) {
                if (reInt == 1) {
                    mIsNameExist = true;
                    Toast.makeText(this, "此用户名已存在", Toast.LENGTH_LONG).show();
                } else {
                    mIsNameExist = false;
                }
            } 
        }
    }
    
    /**
     * Snapshots the three fields, then validates in order: name not taken, name, ID number, VIN.
     * The first failing check shows a toast and returns, so later fields are not checked.
     */
    private void reViewData() {
        mNameString = mNameText.getText().toString();
        mNumString = mNumText.getText().toString();
        mVinString = mVinText.getText().toString();
        if (mIsNameExist) {
            Toast.makeText(this, "用户名已存在", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mNameString)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mNumString)) {
            Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a minimum length is enforced: a 17-character number is rejected, while 18 or more
        // passes.
        if (mNumString.length() < 18) {
            Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mVinString)) {
            Toast.makeText(this, "请输入vin码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (CommonUtils.isNetworkConnection()) {
            checkIdentityRequest();
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns an upper-cased copy in which lowercase letters are converted and every other
     * character is kept as is; null gives an empty string. For example, "lfv7a" becomes "LFV7A".
     * It is applied both in the request and in the next screen's extra, so both carry the same
     * VIN.
     */
    public String exChange(String str) {
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i ++) {
                char c = str.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(c);
                } else if (Character.isLowerCase(c)) {
                    sb.append(Character.toUpperCase(c));
                } else {
                    sb.append(c);
                }
            }
        }
        
        return sb.toString();
    }
    
    private void checkIdentityRequest() {
        // The dialog is closed by handleCheckIdentityResultString on success or by onFailure; the
        // body is a JSON object built from the four values.
        getmLoadingDialog().show();
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("name", mNameString);
        valueMap.put("idCard", mNumString);
        valueMap.put("vin", exChange(mVinString));
        valueMap.put("phoneNum", mPhoneString);
        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + "user/idVerification", new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleCheckIdentityResultString(responseBody);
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
    
    private void handleCheckIdentityResultString(String result) {
        getmLoadingDialog().cancel();
        DLog.e(result);
        JSONObject json = (JSONObject)JSON.parse(result);
        // srresult holds a JSON string that has to be parsed a second time to reach idVerifyResult
        // and failureReason. When result is not 1, nothing happens beyond closing the dialog.
        if ((Integer)json.get("result") == 1) {
            String reString = json.getString("srresult");
            JSONObject reJson = (JSONObject)JSON.parse(reString);
            boolean booleanResult = reJson.getBoolean("idVerifyResult");
            // 验证信息一致
            if (booleanResult) {
                // This screen is not finished here; it stays underneath until the "register_close"
                // broadcast or the back button closes it.
                Intent nextIntent = new Intent(this, Register5Activity.class);
                nextIntent.putExtra("name", mNameString);
                nextIntent.putExtra("idCard", mNumString);
                nextIntent.putExtra("vin", exChange(mVinString));
                nextIntent.putExtra("phoneNum", mPhoneString);
                startActivity(nextIntent);
            } else {
                // 信息不一致
               Toast.makeText(this, reJson.getString("failureReason"), Toast.LENGTH_SHORT).show();
            }
            
        }
    }
    
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
                
            case R.id.register2_next_view:
                reViewData();
                break;
                
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initData when the screen is destroyed.
        unregisterReceiver(receiver);
    }
}
