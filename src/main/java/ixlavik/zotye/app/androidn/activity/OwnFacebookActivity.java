/*
 * Collects feedback text and posts it as JSON to the user's feedback endpoint. A commit click runs
 * sendFeedbackRequest, which checks the text and the network, shows the loading dialog, adds the
 * shared request headers and posts. The response handler closes the dialog, then either parses the
 * reply or shows a failure toast. Only a reply with result 1 and a true srresult closes the
 * screen; otherwise the text stays so the user can submit again.
 */
package ixlavik.zotye.app.androidn.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.AddRequestHeader;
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
 * Description :意见反馈
 */
public class OwnFacebookActivity extends BaseActivity {

    private View mBarView;
    private LinearLayout mBackLayout;
    private TextView mTitleView;
    private EditText mContentText;
    private TextView mCommitView;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_facebook);
        mBarView = findViewById(R.id.own_facebook_actionbar);
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
        mContentText = (EditText) findViewById(R.id.own_facebook_content);
        mCommitView = (TextView) findViewById(R.id.own_facebook_commit);
        mBackLayout.setOnClickListener(this);
        mCommitView.setOnClickListener(this);
        mTitleView.setText("意见反馈");
    }

    /**
     * 提交反馈：body {"content":...}，srresult 为 boolean
     */
    private void sendFeedbackRequest() {
        // Trimming means whitespace-only input counts as empty, and the text is sent without
        // surrounding spaces.
        String content = mContentText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(this, "请输入反馈内容");
            return;
        }
        if (!CommonUtils.isNetworkConnection()) {
            ToastUtil.showShort(this, R.string.network_error);
            return;
        }
        // The dialog opens before the request, and both the success path and the failure callback
        // cancel it.
        getmLoadingDialog().show();
        // Headers go onto the shared client from getClient, so this call has to come before the
        // post that uses that client.
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("content", content);
        try {
            // The address is WEB_ULR + "user/<userId>/feedback". StringEntity encodes the JSON
            // body as UTF-8 to match the declared content type.
            SirunHttpClient.post(this, Urls.WEB_ULR + "user/" + PrefHelper.getUserId(this) + "/feedback", new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleFeedbackResultString(responseBody);
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    getmLoadingDialog().cancel();
                    ToastUtil.showShort(OwnFacebookActivity.this, "提交失败");
                }
            });
        } catch (UnsupportedEncodingException e) {
            // StringEntity declares UnsupportedEncodingException for its charset name. Here it is
            // only logged.
            DLog.e(e.toString());
        }
    }

    private void handleFeedbackResultString(String resultString) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        // Success needs both result equal to 1 and srresult true. Any other pair shows the failure
        // toast and keeps the screen open.
        if ((Integer) json.get("result") == 1 && json.getBoolean("srresult")) {
            ToastUtil.showShort(this, "提交成功，感谢您的反馈");
            finish();
        } else {
            ToastUtil.showShort(this, "提交失败");
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.own_facebook_commit:
                sendFeedbackRequest();
                break;
            default:
                break;
        }
    }
}
