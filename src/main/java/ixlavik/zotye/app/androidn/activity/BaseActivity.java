package ixlavik.zotye.app.androidn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import ixlavik.zotye.app.androidn.utils.CommonUtils;

/**
 * Screens build themselves in initWidget() and get their clicks in widgetClick(View).
 * The loading dialog exists before initWidget() runs.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
        initWidget();
    }

    public Dialog getmLoadingDialog() {
        return mLoadingDialog;
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public abstract void initWidget();

    public abstract void widgetClick(View v);
}
