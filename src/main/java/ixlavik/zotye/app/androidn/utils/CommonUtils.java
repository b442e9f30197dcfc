package ixlavik.zotye.app.androidn.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;

public class CommonUtils {

    private static final String[][] MAP_APPS = {
            {"百度地图", "com.baidu.BaiduMap"},
            {"高德地图", "com.autonavi.minimap"},
            {"腾讯地图", "com.tencent.map"}};

    /**
     * A loading dialog with a rotating image and the message; not cancelable, callers close it.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.car_check_loading_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView imageView = (ImageView) v.findViewById(R.id.img);
        TextView textView = (TextView) v.findViewById(R.id.dialog_text);
        imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.car_check_loading_animation));
        textView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.finger_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    public static boolean isNetworkConnection() {
        ConnectivityManager manager = (ConnectivityManager) SirunAppAplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String mapToJson(Map<String, String> map) {
        return JSON.toJSONString(map);
    }

    /**
     * Bean values (e.g. SeatDomain) become nested JSON objects.
     */
    public static String mapToJsonObject(Map<String, Object> map) {
        return JSON.toJSONString(map);
    }

    public static long getCurrentLongTime() {
        return System.currentTimeMillis();
    }

    /**
     * The time days away from current (negative = before), as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getPaddingDatesBeforeCurrent(long current, int days) {
        return paddingDate(current, days, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The date days away from current (negative = before), as "yyyy-MM-dd".
     */
    public static String getUBIPaddingDatesBeforeCurrent(long current, int days) {
        return paddingDate(current, days, "yyyy-MM-dd");
    }

    private static String paddingDate(long current, int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to seconds since 1970; 0 when the text does not parse.
     */
    public static long dataToLong(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A duration in seconds as "X小时Y分", or "Y分" under an hour.
     */
    public static String secondChangHM2(long second) {
        long minutes = second / 60;
        if (minutes >= 60) {
            return minutes / 60 + "小时" + minutes % 60 + "分";
        }
        return minutes + "分";
    }

    /**
     * The names of the installed map apps among 百度地图, 高德地图 and 腾讯地图.
     */
    public static List<String> getMapNames2(Context context) {
        List<String> names = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        for (String[] app : MAP_APPS) {
            try {
                pm.getPackageInfo(app[1], 0);
                names.add(app[0]);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return names;
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void makeCall(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /** Spaces can't be typed. */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        addRejectFilter(editText, Pattern.compile(" "));
    }

    /** Special characters (anything but letters, digits and spaces) can't be typed. */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        addRejectFilter(editText, Pattern.compile("[^\\p{L}\\p{N} ]"));
    }

    // Adds to the filters already set, so both inhibitions can apply to one field.
    private static void addRejectFilter(EditText editText, final Pattern pattern) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                return pattern.matcher(source.subSequence(start, end)).find() ? "" : null;
            }
        };
        editText.setFilters(filters);
    }
}
