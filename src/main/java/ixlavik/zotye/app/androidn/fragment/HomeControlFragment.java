/*
 * Sets up a control panel page with a horizontal list backed by HomeControlAdapter, state and time
 * text views, a refresh image, and open and close layouts. initView binds the views and registers
 * this fragment as click listener for the three tappable views, then initData attaches the
 * adapter. All three taps arrive in one onClick that branches on the view id.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.adapter.HomeControlAdapter;
import ixlavik.zotye.app.androidn.widget.HorizontalListView;

/**
 * Acts as the single click listener for its refresh, open and close views.
 */
public class HomeControlFragment extends Fragment implements View.OnClickListener{
    private HorizontalListView mListView;
    private HomeControlAdapter mControlAdapter;
    private TextView mStateView;
    private TextView mTimeView;
    private TextView mCarStateView;
    private ImageView mRefreshView;

    private LinearLayout mOpenLayout;
    private LinearLayout mCloseLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_control_layout2, null);
        initView(view);
        return view;
    }

    private void initView(View view){
        mListView = (HorizontalListView) view.findViewById(R.id.control_listview);
        mStateView = (TextView) view.findViewById(R.id.control_tbox_state_view);
        mRefreshView = (ImageView) view.findViewById(R.id.control_refresh_view);
        mCarStateView = (TextView) view.findViewById(R.id.control_car_state_view);
        mTimeView = (TextView) view.findViewById(R.id.control_update_time_view);
        mOpenLayout = (LinearLayout) view.findViewById(R.id.control_open_layout);
        mCloseLayout = (LinearLayout) view.findViewById(R.id.control_close_layout);

        // The fragment itself is the listener, so every tap lands in onClick, which tells the
        // views apart by id.
        mRefreshView.setOnClickListener(this);
        mOpenLayout.setOnClickListener(this);
        mCloseLayout.setOnClickListener(this);

        initData();
    }

    /**
     * Runs last in initView, after mListView is bound, so setAdapter has a list to act on.
     */
    private void initData(){
        mControlAdapter = new HomeControlAdapter();
        mListView.setAdapter(mControlAdapter);
    }

    @Override
    public void onClick(View v) {
        // Branches on the id of the tapped view; any id other than the three listed falls through
        // with no effect.
        switch (v.getId()){
            case R.id.control_refresh_view:

                break;
            case R.id.control_open_layout:

                break;
            case R.id.control_close_layout:

                break;
        }
    }
}
