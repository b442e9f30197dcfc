// Stand-in for TakePhoto (not served; camera and gallery are devices): starts the system's gallery pick
// (ACTION_PICK images) or camera capture (ACTION_IMAGE_CAPTURE into the given file, shared through the app's
// FileProvider "<package>.fileprovider" from Android 7 on), asking first for the permissions the capture needs.
// The result reaches takeSuccess with the path of a file: the capture file, or for a gallery pick a copy of the
// picked content in the cache folder; with a CompressConfig, a shrunk JPEG copy of it in the cache folder.
package com.jph.takephoto.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles one picture per request; the library's cropping and multiple-pick calls have no
 * counterpart here.
 */
public class TakePhoto {
    private static final int PICK_FROM_GALLERY = 1001;
    private static final int PICK_FROM_CAPTURE = 1002;
    private static final int REQUEST_PERMISSIONS = 2000;

    private final TakePhotoActivity mActivity;
    private CompressConfig mCompressConfig;
    private TakePhotoOptions mOptions;
    private Uri mOutputUri;
    private Intent mPendingIntent;
    private int mPendingCode;

    TakePhoto(TakePhotoActivity activity) {
        mActivity = activity;
    }

    void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mOutputUri = savedInstanceState.getParcelable("outPutUri");
        }
    }

    void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", mOutputUri);
    }

    /**
     * showCompressDialog is ignored, so no progress dialog appears while compressing, unlike the
     * library, which shows one when it is true.
     */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        mCompressConfig = config;
    }

    /**
     * The options are stored and never read, so a gallery pick always goes to the system picker
     * and no picture is rotated upright, whatever setWithOwnGallery or setCorrectImage asked for.
     */
    public void setTakePhotoOptions(TakePhotoOptions options) {
        mOptions = options;
    }

    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, PICK_FROM_GALLERY);
    }

    public void onPickFromCapture(Uri outPutUri) {
        mOutputUri = outPutUri;
        Uri target = outPutUri;
        if (Build.VERSION.SDK_INT >= 24) {
            target = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider",
                    new File(outPutUri.getPath()));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, target);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, PICK_FROM_CAPTURE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void start(Intent intent, int requestCode, String... perms) {
        mPendingIntent = intent;
        mPendingCode = requestCode;
        List<String> missing = new ArrayList<String>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(mActivity, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            launch();
        } else {
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[missing.size()]),
                    REQUEST_PERMISSIONS);
        }
    }

    private void launch() {
        if (mPendingCode == PICK_FROM_CAPTURE) {
            // the folder could not be made before storage was allowed
            new File(mOutputUri.getPath()).getParentFile().mkdirs();
        }
        mActivity.startActivityForResult(mPendingIntent, mPendingCode);
    }

    void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mActivity.takeFail(new TResult(null), "没有相机或存储权限");
                return;
            }
        }
        launch();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_GALLERY && requestCode != PICK_FROM_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mActivity.takeCancel();
            return;
        }
        try {
            String path = requestCode == PICK_FROM_CAPTURE ? mOutputUri.getPath() : copyToCache(data.getData());
            mActivity.takeSuccess(new TResult(new TImage(compress(path))));
        } catch (IOException e) {
            mActivity.takeFail(new TResult(null), e.getMessage());
        }
    }

    private String copyToCache(Uri uri) throws IOException {
        File file = new File(mActivity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        InputStream in = mActivity.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return file.getPath();
    }

    private String compress(String path) throws IOException {
        if (mCompressConfig == null) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > mCompressConfig.getMaxPixel()) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("图片无法读取: " + path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > mCompressConfig.getMaxSize() && quality > 0);
        File file = new File(mActivity.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bytes.writeTo(out);
        out.close();
        if (!mCompressConfig.isEnableReserveRaw()) {
            new File(path).delete();
        }
        return file.getPath();
    }
}
