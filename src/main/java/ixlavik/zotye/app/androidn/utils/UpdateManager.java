/*
 * DownloadFile shows a horizontal progress dialog and starts a background thread. download streams
 * the file into update.apk in the app's external files directory and posts progress to the main
 * thread. When the stream ends, the dialog closes, and installApk opens the file unless the
 * download was cancelled. On any exception, the dialog closes and a failure toast appears. mCancel
 * is written on the main thread and read on the download thread, which is why it is volatile.
 */
package ixlavik.zotye.app.androidn.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ixlavik.zotye.app.androidn.log.DLog;

/**
 * Downloads the new APK with a progress dialog, then hands it to the system installer.
 * A forced update has no cancel button.
 */
public class UpdateManager {

    private Context mContext;
    private ProgressDialog mDialog;
    private volatile boolean mCancel;
    /**
     * Bound to the main looper, so the posted dialog updates run on the UI thread while download
     * runs on its own thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        mContext = context;
    }

    public void DownloadFile(final String apkUrl, boolean force) {
        mDialog = new ProgressDialog(mContext);
        mDialog.setTitle("正在下载新版本");
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back presses and outside touches do not close it, so only the negative button lets the
        // user stop a non-forced download.
        mDialog.setCancelable(false);
        if (!force) {
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCancel = true;
                }
            });
        }
        mDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(apkUrl);
            }
        }).start();
    }

    private void download(String apkUrl) {
        final File apkFile = new File(mContext.getExternalFilesDir(null), "update.apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apkFile);
            byte[] buf = new byte[8192];
            long count = 0;
            int n;
            // The flag is checked before each read, so a cancel stops within one more 8192-byte
            // chunk.
            while (!mCancel && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                count += n;
                // Percent of Content-Length: 4096 of 8192 bytes gives 50. An unknown length (-1)
                // keeps progress at 0. count is a long, so count * 100 does not overflow.
                final int progress = length > 0 ? (int) (count * 100 / length) : 0;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.setProgress(progress);
                    }
                });
            }
            out.close();
            in.close();
            conn.disconnect();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                    // A cancelled download also reaches this point with a partial file, which is
                    // not installed.
                    if (!mCancel) {
                        installApk(apkFile);
                    }
                }
            });
        } catch (Exception e) {
            DLog.e(e.toString());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                    ToastUtil.showShort(mContext, "下载失败");
                }
            });
        }
    }

    private void installApk(File apkFile) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile)
                : Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting the installer from a context that is not an activity; the read
        // grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
