/*
 * Lets the user fill three image slots by camera or gallery, uploads the three compressed images
 * together, and on success moves on to Register3Activity carrying the registration extras and the
 * three URLs the server returns. Tapping a slot's view records the slot number in mCurVerfiyPic
 * and opens the picker. The TakePhoto library later calls takeSuccess, which stores the compressed
 * path in that slot and previews it. Next runs checkData, then upLoadPic, then
 * handlePicResultString. A receiver for the "register_close" action is registered once in initData
 * and unregistered in onDestroy; it finishes the screen.
 */
package ixlavik.zotye.app.androidn.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.http.RequestParams;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.SelectPhotoUtils;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * 验证三个身份证图片
 */
public class Register5Activity extends TakePhotoActivity implements
		SelectPhotoUtils.SelectItemClickListener, View.OnClickListener {

	/**
	 * Inflated root layout, kept so it can also be passed to SelectPhotoUtils as the view the
	 * picture-select popup is shown against.
	 */
	private View parentView;
	/******************** 控件和视图 ********************/
	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private TextView mNextView;
	private Dialog mLoadingDialog;

	private ImageView mVerfiy1View;
	private ImageView mVerfiy2View;
	private ImageView mVerfiy3View;

	/****************** 变量 *********************/
	private String mNameString;
	private String mPhoneString;
	private String mVinString;
	private String mNumString;

	private SelectPhotoUtils mPhotoUtils;
	/**
	 * Slot (1, 2 or 3) that the next picker result belongs to; set by modifyPic before the picker
	 * opens and read by takeSuccess. Any other value makes takeSuccess ignore the result.
	 */
	private int mCurVerfiyPic;

	/**
	 * Local file paths of the compressed images per slot; null until a photo is taken or chosen,
	 * and checkData refuses to upload while any of the three is empty.
	 */
	private String mVerfiy1String;
	private String mVerfiy2String;
	private String mVerfiy3String;

	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.sirun_register5, null);
		setContentView(parentView);
		initView();
	}

	public void initView() {
		// 获取实例化控件
		mBarView = findViewById(R.id.register5_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mNextView = (TextView) findViewById(R.id.register5_next_view);
		mVerfiy1View = (ImageView) findViewById(R.id.register5_verfiy1_view);
		mVerfiy2View = (ImageView) findViewById(R.id.register5_verfiy2_view);
		mVerfiy3View = (ImageView) findViewById(R.id.register5_verfiy3_view);

		// 监听
		mVerfiy1View.setOnClickListener(this);
		mVerfiy2View.setOnClickListener(this);
		mVerfiy3View.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);

		mNextView.setOnClickListener(this);

		// 初始化相关数据
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 设置标题
		mTitleView.setText("欢迎注册");

		IntentFilter filter = new IntentFilter();
		filter.addAction("register_close");
		// Paired with unregisterReceiver in onDestroy; initData runs once per onCreate, so there
		// is one registration per instance.
		registerReceiver(receiver, filter);

		// Shown when an upload starts and cancelled either in onFailure or at the start of
		// handlePicResultString.
		mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");

		mPhotoUtils = new SelectPhotoUtils();
		mPhotoUtils.setSelectItemClickListener(this);

		// These extras are not used on this screen except mVinString, which becomes the last path
		// segment of the upload URL; all four are forwarded unchanged to Register3Activity.
		Intent intent = getIntent();
		mNameString = intent.getStringExtra("name");
		mPhoneString = intent.getStringExtra("phoneNum");
		mVinString = intent.getStringExtra("vin");
		mNumString = intent.getStringExtra("idCard");

		// 图片配置
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * 修改
	 * 
	 * @param type
	 */
	private void modifyPic(int type) {
		// The slot has to be recorded before the picker opens because the chosen image arrives
		// later through the asynchronous takeSuccess callback.
		mCurVerfiyPic = type;
		mPhotoUtils.showPictureSelect(this, parentView);
	}


	/**
	 * 检查数据
	 */
	private void checkData() {
		// All three slots are required; one missing path stops here with a toast and nothing is
		// sent.
		if (TextUtils.isEmpty(mVerfiy1String)
				|| TextUtils.isEmpty(mVerfiy2String)
				|| TextUtils.isEmpty(mVerfiy3String)) {
			ToastUtil.showShort(this, "请上传身份证照片");
			return;
		}
		if (CommonUtils.isNetworkConnection()) {
			// 上传图片
			upLoadPic();
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 上传三张图片
	 */
	private void upLoadPic() {
		mLoadingDialog.show();
		File inputFile1 = new File(mVerfiy1String);
		File inputFile2 = new File(mVerfiy2String);
		File inputFile3 = new File(mVerfiy3String);

		RequestParams params = new RequestParams();
		try {
			// The three files go out as the multipart parts "front", "contrary" and "person", the
			// same names used for the URL extras passed on after a successful upload.
			params.put("front", inputFile1);
			params.put("contrary", inputFile2);
			params.put("person", inputFile3);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Relative path with the VIN as its last segment, handed to SirunHttpClient.post as it is.
		String url = "user/uploadIdcard/0/" + mVinString;
		SirunHttpClient.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						mLoadingDialog.cancel();
						Toast.makeText(Register5Activity.this, "图片上传失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						handlePicResultString(content);
					}
				});
	}

	/**
	 * 图片上传结果
	 * 
	 * @param resultString
	 */
	private void handlePicResultString(String resultString) {
		DLog.e(resultString);
		mLoadingDialog.cancel();
		// The reply must be a JSON object whose "result" is an integer. Only result 1 with a
		// non-empty "srresult" leads anywhere; every other reply just closes the dialog with no
		// message.
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int result = (Integer) json.get("result");
		if (result == 1) {
			String srresultString = json.getString("srresult");
			if (!TextUtils.isEmpty(srresultString)) {
				// "srresult" holds JSON as a string, so it is parsed a second time to reach the
				// three URL fields.
				JSONObject srresultJson = (JSONObject) JSON.parse(srresultString);
				Intent nextIntent = new Intent(this, Register3Activity.class);
				nextIntent.putExtra("name", mNameString);
				nextIntent.putExtra("idCard", mNumString);
				nextIntent.putExtra("vin", mVinString);
				nextIntent.putExtra("phoneNum", mPhoneString);
				nextIntent.putExtra("front", srresultJson.getString("frontUrl"));
				nextIntent.putExtra("contrary", srresultJson.getString("contraryUrl"));
				nextIntent.putExtra("person", srresultJson.getString("personUrl"));
				// This screen stays open under Register3Activity; it closes on back or when the
				// "register_close" broadcast arrives.
				startActivity(nextIntent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each image view maps to its slot number, 1 to 3; the result is then routed by
		// mCurVerfiyPic.
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.register5_next_view:
			checkData();  // 检验数据
			break;
		case R.id.register5_verfiy1_view:
			modifyPic(1);
			break;
		case R.id.register5_verfiy2_view:
			modifyPic(2);
			break;
		case R.id.register5_verfiy3_view:
			modifyPic(3);
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent matching the "register_close" filter finishes this screen, whatever
			// extras it carries.
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		TImage tImage = result.getImage();
		String path = tImage.getCompressPath();
		if (mCurVerfiyPic == 1) {
			mVerfiy1String = path;
			ImageLoader.getInstance().displayImage(
					"file://" + mVerfiy1String, mVerfiy1View, mOptions);
		} else if (mCurVerfiyPic == 2) {
			mVerfiy2String = path;
			ImageLoader.getInstance().displayImage(
					"file://" + mVerfiy2String, mVerfiy2View, mOptions);
		} else if (mCurVerfiyPic == 3) {
			mVerfiy3String = path;
			ImageLoader.getInstance().displayImage(
					"file://" + mVerfiy3String, mVerfiy3View, mOptions);
		}
	}

	@Override
	public void takePhoto() {
		// Mode 1 captures with the camera; selectPhoto passes mode 2 for the gallery.
		takePicByMode(1);
	}

	@Override
	public void selectPhoto() {
		takePicByMode(2);
	}

	public void configTakePhotoOption(TakePhoto takePhoto) {
		TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
		builder.setWithOwnGallery(true);
		builder.setCorrectImage(false);
		takePhoto.setTakePhotoOptions(builder.create());
	}

	public void configCompress(TakePhoto takePhoto) {
		// Compression target of 100 * 1024 = 102400 bytes. Width and height are both 800, so
		// setMaxPixel gets 800 as the longest side. enableReserveRaw(true) keeps the uncompressed
		// file too.
		int maxSize = 100 * 1024;
		int width = 800;
		int height = 800;
		boolean showProgressBar = false;
		boolean enableRawFile = true;
		CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize)
				.setMaxPixel(width >= height ? width : height)
				.enableReserveRaw(enableRawFile).create();
		takePhoto.onEnableCompress(config, showProgressBar);
	}

	/**
	 * 拍照或者选择图片
	 * 
	 * @param type 1 照相 2 选择图片
	 */
	private void takePicByMode(int type) {
		// Each request gets a new /temp/<millis>.jpg under external storage, and the parent folder
		// is created when missing. Only the camera branch writes to this URI; the gallery branch
		// never uses it.
		File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		Uri imageUri = Uri.fromFile(file);
		TakePhoto takePhoto = getTakePhoto();
		// Compression and options are applied to the TakePhoto instance on every pick, before the
		// capture or gallery call that uses them.
		configCompress(takePhoto);
		configTakePhotoOption(takePhoto);
		if (type == 1) {
			takePhoto.onPickFromCapture(imageUri);
		} else {
			takePhoto.onPickFromGallery();
		}
	}
}
