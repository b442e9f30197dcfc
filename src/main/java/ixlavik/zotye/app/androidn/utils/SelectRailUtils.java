/*
 * Bottom popup for choosing a fence type, circle or polygon. It has the same structure as the
 * photo chooser: each showModeSelect call inflates a fresh PopupWindow, animates the panel in and
 * shows it at the bottom of the given view's window. A tap dismisses the popup, then calls the
 * listener. setSelectItemClickListener must be called before a type is tapped, since mListener is
 * dereferenced without a check. hidePictureSelect requires an earlier showModeSelect.
 */
package ixlavik.zotye.app.androidn.utils;

import android.annotation.SuppressLint;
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
 * 选择围栏类型（圆形或多边形）
 */
public class SelectRailUtils implements View.OnClickListener {

    private LinearLayout ll_popup;
    private PopupWindow pop = null;
    private SelectItemClickListener mListener;

    public SelectRailUtils() {
        super();
    }

    /**
     * 初始化围栏类型选择布局
     */
    @SuppressLint("InflateParams")
    private void initRailModePager(Context context) {
        // A new popup object per show means the fields always refer to the most recently shown
        // instance.
        pop = new PopupWindow(context);
        LayoutInflater inflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.own_setting_rail_add_type_select, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // The background drawable plus outside-touchable let outside taps and the back key dismiss
        // the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // The layout reuses the photo chooser's button ids. The "camera" button selects a circle
        // and the "photo" button selects a polygon.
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
     * 显示围栏类型选择
     */
    public void showModeSelect(Context context, View parent) {
        initRailModePager(context);
        // The slide-in animation is applied to the inner panel only.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 隐藏围栏类型选择
     */
    public void hidePictureSelect() {
        pop.dismiss();
        ll_popup.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses the popup first, so the circle callback runs with the popup already
            // closed.
            case R.id.item_popupwindows_camera:  // 圆形
               hidePictureSelect();
               mListener.circle();
                break;
            // The "photo" id maps to the polygon choice.
            case R.id.item_popupwindows_photo:   // 自由线型
                hidePictureSelect();
                mListener.polygon();
                break;
            case R.id.item_popupwindows_cancel:  // 取消
                hidePictureSelect();
                break;
            // A tap on the surrounding area cancels without calling the listener.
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
         * 多边形
         */
        public void polygon();

        /**
         * 圆形
         */
        public void circle();
    }
}
