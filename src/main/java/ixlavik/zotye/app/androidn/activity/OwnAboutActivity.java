/*
 * Shows an about screen with a fixed version label and three rows. The fk row opens
 * OwnFacebookActivity, the shop row opens this app's market details page, and the version row asks
 * the application object for the latest version. For that check this activity registers as the
 * version listener, and notificationDataChange either shows a toast or opens an update dialog
 * whose confirm button opens the returned app URL. The listener is cleared in onDestroy.
 */
package ixlavik.zotye.app.androidn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.VersionDomain;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

/**
 * Description :关于
 */

public class OwnAboutActivity extends BaseActivity implements SirunAppAplication.NotificationVersionListener {

    private LinearLayout mBackLayout;
    private LinearLayout mVersionLayout;
    private LinearLayout mShopLayout;
    private LinearLayout mFkLayout;

    private TextView mVersionView;
    private TextView mVersionNewView;
    private ImageView mVersionImageView;

    /**
     * Set by notificationDataChange; showUpdateDialog and openBrowserUpdate read it, so they can
     * run only after a version reply.
     */
    private VersionDomain mVersionDomain;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_about);
        mBackLayout = (LinearLayout) findViewById(R.id.own_help_back);
        mVersionLayout = (LinearLayout) findViewById(R.id.own_about_version_layout);
        mShopLayout = (LinearLayout) findViewById(R.id.own_about_shop_layout);
        mFkLayout = (LinearLayout) findViewById(R.id.own_about_fk_layout);

        mVersionView = (TextView) findViewById(R.id.own_about_version);
        mVersionNewView = (TextView) findViewById(R.id.own_about_version_newview);
        mVersionImageView = (ImageView) findViewById(R.id.own_about_version_new_imageview);

        mBackLayout.setOnClickListener(this);
        mVersionLayout.setOnClickListener(this);
        mShopLayout.setOnClickListener(this);
        mFkLayout.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // The label comes from this literal, not from the installed package's version.
        String versionName = "2.0.0";
        mVersionView.setText("车联助手" + versionName);
    }

    private void fackbookIntent() {
        Intent fackbookIntent = new Intent(this, OwnFacebookActivity.class);
        startActivity(fackbookIntent);
    }

    private void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) {
                return;
            }

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the application-held listener so a late version reply does not reach this
        // finished activity.
        SirunAppAplication.getInstance().setNotificationVersionListener(null);
    }

    private void getVersion() {
        // The listener must be set before the request so the reply has somewhere to go.
        SirunAppAplication.getInstance().setNotificationVersionListener(this);
        SirunAppAplication.getInstance().sendAppVersionRequest();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.own_about_fk_layout:
                fackbookIntent();
                break;

            case R.id.own_about_shop_layout:
                launchAppDetail(getPackageName(), "");
                break;

            case R.id.own_about_version_layout:
                getVersion();
                break;

            case R.id.own_help_back:
                finish();
                break;
        }
    }

    private void openBrowserUpdate() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uses whatever appurl the reply carried; the view intent lets the system pick the app
        // that opens it.
        Uri apk_url = Uri.parse(mVersionDomain.getAppurl());
        intent.setData(apk_url);
        startActivity(intent);
    }

    /**
     * 版本更新
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("发现新版本");
        builder.setMessage(mVersionDomain.getDescription());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                openBrowserUpdate();
            }
        });

        // With isForceRenew non-zero only the confirm button exists, and with setCancelable(false)
        // below, the only way to close the dialog is confirm, which also opens the update URL.
        if (mVersionDomain.getIsForceRenew() == 0) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
        }

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void notificationDataChange(VersionDomain versionDomain) {

        mVersionDomain = versionDomain;
        // Equal codes mean up to date; any other returned code, higher or lower, opens the dialog,
        // e.g. a reply of 6 or 4 against 5.
        int versionCode = 5;
        if (versionCode == versionDomain.getAppVersion()) {
            ToastUtil.showShort(this, "已是最新版本");
        } else {
            showUpdateDialog();
        }

    }
}
