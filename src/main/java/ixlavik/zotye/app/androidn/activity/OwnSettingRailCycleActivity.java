/*
 * Lets the user pick the weekdays on which a fence repeats and hands that choice to the
 * application object. initWidget inflates the layout, wires the clicks and then calls initData,
 * which builds seven day entries, all unselected, and binds them to the adapter. Tapping a row
 * flips that entry's status and redraws the list. Save puts the selected entries into a TreeMap
 * keyed by day number, stores it with SirunAppAplication.setmCycleDomans and closes the screen.
 */
package ixlavik.zotye.app.androidn.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.adapter.OwnSettingRailCycleAdapter;
import ixlavik.zotye.app.androidn.domian.RailCycleDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class OwnSettingRailCycleActivity extends BaseActivity {

    private LinearLayout mBackLayout;
    private ListView mListView;
    private ImageView mSaveView;
    private OwnSettingRailCycleAdapter mAdapter;
    /**
     * These three arrays are parallel: index i in each describes the same day, Sunday first, and
     * initData reads them with one index, so their length and order must match; timeInts gives
     * Sunday 1 through Saturday 7, and that number becomes the key when saving.
     */
    private String[] times = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private String[] timeValues = {"日", "一", "二", "三", "四", "五", "六"};
    private int[] timeInts = {1, 2, 3, 4, 5, 6, 7};
    private List<RailCycleDomain> mCycleDomains;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_setting_rail_cycle);
        mBackLayout = findViewById(R.id.own_rail_cycle_back);
        mListView = findViewById(R.id.own_rail_cycle_listview);
        mSaveView = findViewById(R.id.own_rail_cycle_save);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter == null) {
                    mAdapter = new OwnSettingRailCycleAdapter();
                }
                // 状态 2 为选中，1 为未选中
                if (mCycleDomains.get(position).getStatus() == 2) {
                    mCycleDomains.get(position).setStatus(1);
                } else {
                    mCycleDomains.get(position).setStatus(2);
                }
                // The list is set on the adapter again before notifyDataSetChanged, so the adapter
                // draws the same list this click has just changed.
                mAdapter.setmCycleDomains(mCycleDomains);
                mAdapter.notifyDataSetChanged();
            }
        });
        mBackLayout.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        // initData needs mListView, found above, because it attaches the adapter to it.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Every day starts unselected (status 1), so a fresh screen saves an empty map unless rows
        // are tapped.
        mCycleDomains = new ArrayList<RailCycleDomain>();
        for (int i = 0; i < times.length; i++) {
            RailCycleDomain cycleDomain = new RailCycleDomain();
            cycleDomain.setTime(times[i]);
            cycleDomain.setStatus(1);
            cycleDomain.setValue(timeInts[i]);
            cycleDomain.setTimeValue(timeValues[i]);
            mCycleDomains.add(cycleDomain);
        }
        mAdapter = new OwnSettingRailCycleAdapter();
        mAdapter.setmCycleDomains(mCycleDomains);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 保存数据
     */
    private void saveCycleDomain() {
        // The TreeMap orders entries by day number, not by tap order: selecting Saturday and then
        // Monday stores keys 2 and 7 in that order; the keys come from timeInts, so no entry
        // overwrites another.
        TreeMap<Integer, RailCycleDomain> cycleDomains = new TreeMap<Integer, RailCycleDomain>();
        for (int i = 0; i < mCycleDomains.size(); i++) {
            RailCycleDomain cycleDomain = mCycleDomains.get(i);
            if (cycleDomain.getStatus() == 2) {
                cycleDomains.put(cycleDomain.getValue(), cycleDomain);
            }
        }

        SirunAppAplication.getInstance().setmCycleDomans(cycleDomains);
        finish();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.own_rail_cycle_back:
                finish();
                break;
            case R.id.own_rail_cycle_save:
                saveCycleDomain();
                break;
            default:
                break;
        }

    }
}
