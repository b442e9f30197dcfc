/*
 * Shows the first half of a two-page month picker, with six clickable rows labelled 1月 to 6月. The
 * chosen month's label is marked selected. The current month lives in UbiDriverStatisticsActivity,
 * where the 7月 to 12月 page also reads and writes it. This fragment copies it when its view is
 * built and again each time the page becomes visible, and writes it back on every click.
 * handleMonthSwitch turns mCurMonth into one flag for handleMonthSelect, so a month outside 1 to 6
 * changes nothing, and hiding the page clears every label.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.activity.UbiDriverStatisticsActivity;

/**
 * UBI驾驶统计界面的1月至6月选择页面
 */
public class UbiDriverStatisticsFragment1 extends Fragment implements View.OnClickListener {
    /**
     * Clickable rows, where row n stands for month n; all six share this fragment as their click
     * listener.
     */
    private LinearLayout mLayout1;
    private LinearLayout mLayout2;
    private LinearLayout mLayout3;
    private LinearLayout mLayout4;
    private LinearLayout mLayout5;
    private LinearLayout mLayout6;
    /**
     * Labels inside the rows; their selected state is what shows the current month.
     */
    private TextView mView1;
    private TextView mView2;
    private TextView mView3;
    private TextView mView4;
    private TextView mView5;
    private TextView mView6;
    private UbiDriverStatisticsActivity mStatisticsActivity;
    /**
     * Local copy of the activity's month, refreshed on view creation and on each show; clicks
     * update this copy and the activity's together.
     */
    private int mCurMonth;
    /**
     * Year copied from the activity alongside the month.
     */
    private int mHandleYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be UbiDriverStatisticsActivity; any other host throws
        // ClassCastException here.
        mStatisticsActivity = (UbiDriverStatisticsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView reads the month from mStatisticsActivity, so it relies on onCreate having run
        // first, which the fragment lifecycle ensures.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.ubi_driver_statistics_month, null);
        initView(mView);
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mStatisticsActivity is null until onCreate has run, so a hint that arrives earlier is
        // skipped and initData reads the month later instead.
        if (isVisibleToUser) {
            if (mStatisticsActivity != null) {
                // Re-read on each show because the other page may have changed the shared month;
                // for example, 8月 chosen there gives mCurMonth 8, which matches no row here, so
                // all labels stay cleared.
                mCurMonth = mStatisticsActivity.getmCurMonth();
                mHandleYear = mStatisticsActivity.getmHandleYear();
                handleMonthSwitch();
            }
        } else {
            // Checking mView1 is enough because initView sets all six labels together.
            if (mView1 != null) {
                handleMonthSelect(false, false, false, false, false, false);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        mLayout1 = (LinearLayout) view.findViewById(R.id.statistics_month_layout1);
        mLayout2 = (LinearLayout) view.findViewById(R.id.statistics_month_layout2);
        mLayout3 = (LinearLayout) view.findViewById(R.id.statistics_month_layout3);
        mLayout4 = (LinearLayout) view.findViewById(R.id.statistics_month_layout4);
        mLayout5 = (LinearLayout) view.findViewById(R.id.statistics_month_layout5);
        mLayout6 = (LinearLayout) view.findViewById(R.id.statistics_month_layout6);
        mView1 = (TextView) view.findViewById(R.id.statistics_month_view1);
        mView2 = (TextView) view.findViewById(R.id.statistics_month_view2);
        mView3 = (TextView) view.findViewById(R.id.statistics_month_view3);
        mView4 = (TextView) view.findViewById(R.id.statistics_month_view4);
        mView5 = (TextView) view.findViewById(R.id.statistics_month_view5);
        mView6 = (TextView) view.findViewById(R.id.statistics_month_view6);
        mLayout1.setOnClickListener(this);
        mLayout2.setOnClickListener(this);
        mLayout3.setOnClickListener(this);
        mLayout4.setOnClickListener(this);
        mLayout5.setOnClickListener(this);
        mLayout6.setOnClickListener(this);
        // The labels must be bound before initData, which sets their text and selection.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mCurMonth = mStatisticsActivity.getmCurMonth();
        mHandleYear = mStatisticsActivity.getmHandleYear();
        mView1.setText("1月");
        mView2.setText("2月");
        mView3.setText("3月");
        mView4.setText("4月");
        mView5.setText("5月");
        mView6.setText("6月");
        handleMonthSwitch();
    }

    /**
     * 处理选择监听
     */
    private void handleMonthSwitch(){
        // Example: mCurMonth 3 passes true only as the third flag, so only the 3月 label is
        // selected and the other five are cleared.
        if(mCurMonth==1){
            handleMonthSelect(true, false, false, false, false, false);
        }else if(mCurMonth==2){
            handleMonthSelect(false, true, false, false, false, false);
        }else if(mCurMonth==3){
            handleMonthSelect(false, false, true, false, false, false);
        }else if(mCurMonth==4){
            handleMonthSelect(false, false, false, true, false, false);
        }else if(mCurMonth==5){
            handleMonthSelect(false, false, false, false, true, false);
        }else if(mCurMonth==6){
            handleMonthSelect(false, false, false, false, false, true);
        }
    }

    private void setViewColor(int color1,int color2,int color3,int color4,int color5,int color6){
        mView1.setTextColor(getResources().getColor(color1));
        mView2.setTextColor(getResources().getColor(color2));
        mView3.setTextColor(getResources().getColor(color3));
        mView4.setTextColor(getResources().getColor(color4));
        mView5.setTextColor(getResources().getColor(color5));
        mView6.setTextColor(getResources().getColor(color6));
    }

    /**
     * Sets all six labels in one call, so exactly the flagged ones end up selected; all false
     * clears the whole row.
     */
    private void handleMonthSelect(boolean month1,boolean month2,boolean month3,boolean month4,boolean month5,boolean month6){
        mView1.setSelected(month1);
        mView2.setSelected(month2);
        mView3.setSelected(month3);
        mView4.setSelected(month4);
        mView5.setSelected(month5);
        mView6.setSelected(month6);
    }

    /**
     * 处理选择监听
     */
    private void handleMonthClick(int month){
        mCurMonth = month;
        // Stored in the activity so the other half-year page picks it up when it is next shown.
        mStatisticsActivity.setmCurMonth(mCurMonth);
        handleMonthSwitch();
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to its month number; clicks from any other view fall through to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.statistics_month_layout1 :
                handleMonthClick(1);
                break;
            case R.id.statistics_month_layout2 :
                handleMonthClick(2);
                break;
            case R.id.statistics_month_layout3 :
                handleMonthClick(3);
                break;
            case R.id.statistics_month_layout4 :
                handleMonthClick(4);
                break;
            case R.id.statistics_month_layout5 :
                handleMonthClick(5);
                break;
            case R.id.statistics_month_layout6 :
                handleMonthClick(6);
                break;
            default :
                break;
        }
    }
}
