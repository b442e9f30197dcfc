/*
 * Registration-complete screen that shows the VIN and SIM id from the vehicle info that
 * Register3Activity stored in the application object. Its only way forward is a button that opens
 * HomeManagerActivity, because the back key is swallowed.
 */
package ixlavik.zotye.app.androidn.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;

/**
 * 用户注册完成界面
 * 
 */
public class Register4Activity extends BaseActivity {

    private TextView mVinView;
    private TextView mSimView;
    private TextView mIntoView;
    
    @Override
    public void initWidget() {
        setContentView(R.layout.sirun_register4);
        initView();
    }

    private void initView() {
        mVinView = (TextView) findViewById(R.id.register4_vin_view);
        mSimView = (TextView) findViewById(R.id.register4_sim_view);
        mIntoView = (TextView) findViewById(R.id.register4_into_view);
        mIntoView.setOnClickListener(this);
        initData();
    }
    
    private void initData() {
        UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
        // When vehicle info is null or a value is empty, the matching view keeps its layout text.
        if (vehicleInfo != null) {
            if (!TextUtils.isEmpty(vehicleInfo.getVin())) {
                mVinView.setText("VIN编码：" + vehicleInfo.getVin());
            }
            if (!TextUtils.isEmpty(vehicleInfo.getSimId())) {
                mSimView.setText("车机SIM卡：" + vehicleInfo.getSimId());
            }
        }
    }
    
    /**
     * 禁止返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        //监控/拦截/屏蔽返回键 
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back press, with repeat count 0, is consumed; repeated key events
            // fall through to the superclass.
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    } 

    private void managerIntent() {
        Intent managerIntent = new Intent(Register4Activity.this, HomeManagerActivity.class);
        startActivity(managerIntent);
        // Finishing keeps Back on the home screen from returning here.
        finish();
    }
    
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
           
            case R.id.register4_into_view:
                managerIntent();
                break;
            default:
                
                break;
        }
    }
}
