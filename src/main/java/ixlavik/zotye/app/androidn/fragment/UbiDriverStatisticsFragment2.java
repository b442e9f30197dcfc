/*
 * Shows the second half of a two-page month picker, with six rows labelled 7月 to 12月. Rows 1 to 6
 * of the shared layout stand for months 7 to 12. The month is held in UbiDriverStatisticsActivity
 * and shared with the 1月 to 6月 page. It is copied in when the view is built and whenever this page
 * becomes visible, and written back on each click. A month below 7 matches no row, so nothing is
 * highlighted, and hiding the page clears all labels.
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
 * UBI驾驶统计界面的7月至12月选择页面
 */
public class UbiDriverStatisticsFragment2 extends Fragment implements View.OnClickListener {
    private LinearLayout mLayout1;
    private LinearLayout mLayout2;
    private LinearLayout mLayout3;
    private LinearLayout mLayout4;
    private LinearLayout mLayout5;
    private LinearLayout mLayout6;
    private TextView mView1;
    private TextView mView2;
    private TextView mView3;
    private TextView mView4;
    private TextView mView5;
    private TextView mView6;
    /**
     * Host activity, set in onCreate; until then visibility hints are ignored.
     */
    private UbiDriverStatisticsActivity mStatisticsActivity;
    /**
     * Local copy of the shared month, valid range 7 to 12 for this page; other values leave the
     * labels untouched.
     */
    private int mCurMonth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails with ClassCastException unless the host is UbiDriverStatisticsActivity.
        mStatisticsActivity = (UbiDriverStatisticsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.ubi_driver_statistics_month, null);
        initView(mView);
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint can arrive before onCreate, when mStatisticsActivity is still null; the month is
        // then read by initData instead.
        if (isVisibleToUser) {
            if (mStatisticsActivity != null) {
                // Refresh needed because the first page may have changed the month while this one
                // was hidden.
                mCurMonth = mStatisticsActivity.getmCurMonth();
                handleMonthSwitch();
            }
        } else {
            // The labels exist only after initView, and all six are set together, so mView1 alone
            // tells whether the view is built.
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
        // Runs after every label is bound, since initData writes their text and selection.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mCurMonth = mStatisticsActivity.getmCurMonth();
        mView1.setText("7月");
        mView2.setText("8月");
        mView3.setText("9月");
        mView4.setText("10月");
        mView5.setText("11月");
        mView6.setText("12月");
        handleMonthSwitch();
    }

    /**
     * 处理选择监听
     */
    private void handleMonthSwitch() {
        // Offset of six: month 7 selects the first label, and so on up to 12 for the sixth; for
        // example, 10 passes true as the fourth flag.
        if (mCurMonth == 7) {
            handleMonthSelect(true, false, false, false, false, false);
        } else if (mCurMonth == 8) {
            handleMonthSelect(false, true, false, false, false, false);
        } else if (mCurMonth == 9) {
            handleMonthSelect(false, false, true, false, false, false);
        } else if (mCurMonth == 10) {
            handleMonthSelect(false, false, false, true, false, false);
        } else if (mCurMonth == 11) {
            handleMonthSelect(false, false, false, false, true, false);
        } else if (mCurMonth == 12) {
            handleMonthSelect(false, false, false, false, false, true);
        }
    }

    /**
     * Sets every label in one call, so only the flagged one stays selected.
     */
    private void handleMonthSelect(boolean month1, boolean month2, boolean month3, boolean month4, boolean month5, boolean month6) {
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
    private void handleMonthClick(int month) {
        mCurMonth = month;
        // Pushing the month to the activity lets the first page see it on its next show.
        mStatisticsActivity.setmCurMonth(mCurMonth);
        handleMonthSwitch();
    }

    @Override
    public void onClick(View v) {
        // The layout's row ids are shared with the first page, so the month comes from this
        // mapping: row 1 gives 7, up to row 6 giving 12.
        switch (v.getId()) {
            case R.id.statistics_month_layout1 :
                handleMonthClick(7);
                break;
            case R.id.statistics_month_layout2 :
                handleMonthClick(8);
                break;
            case R.id.statistics_month_layout3 :
                handleMonthClick(9);
                break;
            case R.id.statistics_month_layout4 :
                handleMonthClick(10);
                break;
            case R.id.statistics_month_layout5 :
                handleMonthClick(11);
                break;
            case R.id.statistics_month_layout6 :
                handleMonthClick(12);
                break;
            default :
                break;
        }
    }
}
