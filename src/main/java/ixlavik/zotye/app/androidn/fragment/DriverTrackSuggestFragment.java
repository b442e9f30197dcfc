/*
 * Fills the advice text and the score-item list from the UBI trip held by the hosting activity
 * while the view is built; no request is made.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.DriverTrackDetailManager;
import ixlavik.zotye.app.androidn.adapter.DriverTrackScoreUBIAdapter;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.domian.UBITripDomain;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;
import ixlavik.zotye.app.androidn.widget.CustomListView;

import java.util.Arrays;

/**
 * Shows driving advice and the score items only for T600 vehicles. Other brands keep the layout's default text.
 */
public class DriverTrackSuggestFragment extends Fragment {

    private DriverTrackDetailManager mManager;
    private TextView mSuggestView;
    private CustomListView mScoreListView;
    private DriverTripDomain mTripDomain;
    private UBITripDomain mUbiTripDomain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a DriverTrackDetailManager, or this cast throws.
        mManager = (DriverTrackDetailManager)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.driver_track_suggest, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSuggestView = (TextView)view.findViewById(R.id.track_suggest_view);
        mScoreListView = (CustomListView)view.findViewById(R.id.track_suggest_listview);
        initData();
    }

    private void initData() {
        UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
        // Any brand other than T600, including an empty one, leaves both views untouched.
        if(!TextUtils.isEmpty(vehicleInfo.getBrand()) && "T600".equals(vehicleInfo.getBrand())) {
            mUbiTripDomain = mManager.getmUbiTripDomain();
            mSuggestView.setText(mUbiTripDomain.getAdvice());
            // The trip's score items, "category-points", go through the UBI score adapter.
            DriverTrackScoreUBIAdapter scoreAdapter = new DriverTrackScoreUBIAdapter();
            // Arrays.asList wraps the level array as a fixed-size list backed by that array, with
            // one row per item.
            scoreAdapter.setmScoreList(Arrays.asList(mUbiTripDomain.getLevelList()));
            mScoreListView.setAdapter(scoreAdapter);
        }
    }
}
