/*
 * Bottom popup that offers taking a photo or picking one from the album. Each showPictureSelect
 * call inflates a new PopupWindow, slides the panel in and shows it at the bottom of the given
 * view's window. A button tap dismisses the popup, then forwards the choice to the listener.
 * setSelectItemClickListener must be called before the user can tap camera or album, or onClick
 * dereferences a null listener. hidePictureSelect only works after showPictureSelect has created
 * the popup.
 */
package ixlavik.zotye.app.androidn.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;

/**
 * 选择图片拍照或相册上传
 */
public class SelectPhotoUtils implements View.OnClickListener {
    private LinearLayout ll_popup;
    private PopupWindow pop = null;
    private SelectItemClickListener mListener;
    public SelectPhotoUtils() {
        super();
    }

    /**
     * 初始化选择照片布局
     */
    private void initTakePicturePager(Context context) {
        pop = new PopupWindow(context);
        // The inflater comes from the application instance, not the passed context. With a null
        // root, the layout's own root layout params are dropped.
        LayoutInflater inflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sirun_photo_select, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable combined with outside-touchable lets touches outside the popup,
        // and the back key, dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // The full-screen parent is also a click target, so tapping the dimmed area around the
        // panel closes the popup.
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button takePicView = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button selectedView = (Button) view.findViewById(R.id.item_popupwindows_photo);
        Button cancelView = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        takePicView.setOnClickListener(this);
        selectedView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        parent.setOnClickListener(this);
    }

    /**
     * 显示照片选择
     */
    public void showPictureSelect(Context context, View parent) {
        initTakePicturePager(context);
        // Only the inner panel is animated, so it slides in while the popup itself appears at
        // once.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 隐藏照片选择
     */
    public void hidePictureSelect() {
        // Dismissing before calling the listener means the popup is already closed when the camera
        // or album screen opens.
        pop.dismiss();
        ll_popup.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_popupwindows_camera:  // 拍照
               hidePictureSelect();
               mListener.takePhoto();
                break;
            case R.id.item_popupwindows_photo:   // 从相册拿照片
                hidePictureSelect();
                mListener.selectPhoto();
                break;
            case R.id.item_popupwindows_cancel:  // 取消
                hidePictureSelect();
                break;
            // Tapping outside the panel behaves like cancel: the popup closes and the listener is
            // not called.
            case R.id.parent:
                hidePictureSelect();
                break;
            default:
                break;
        }
    }

    /**
     * 设置选择的监听器
     * @param listener
     */
    public void setSelectItemClickListener(SelectItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Selct Item Click Linstener
     */
    public interface SelectItemClickListener {
        /**
         * 选择照片
         */
        public void selectPhoto();

        /**
         * 拍照
         */
        public void takePhoto();
    }
}
