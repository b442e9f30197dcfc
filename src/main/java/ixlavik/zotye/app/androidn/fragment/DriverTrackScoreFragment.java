/*
 * Fetches the trip's driving score with a GET request and shows it on a 0 to 100 round progress
 * bar, in a text view and in a list of detail lines. The request starts while the view is built,
 * using the trip taken from the hosting activity. The fragment also registers itself with that
 * activity as the rule click listener, but its clickRule does nothing.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.activity.DriverTrackDetailManager;
import ixlavik.zotye.app.androidn.adapter.DriverTrackScoreAdapter;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.DensityUtils;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.widget.CustomListView;
import ixlavik.zotye.app.androidn.widget.RoundProgressBar;

import java.util.List;

import org.apache.http.Header;

public class DriverTrackScoreFragment extends Fragment implements DriverTrackDetailManager.RuleClickListener{

    private DriverTrackDetailManager mManager;
    private RoundProgressBar mRoundBar;
    private TextView mScoreView;
    private CustomListView mListView;
    private DriverTripDomain mTripDomain;
    private DriverTrackScoreAdapter mScoreAdapter;
    /**
     * Stays 0 until a successful reply sets it, so a failed request shows a score of 0.
     */
    private int mScore;
    /**
     * Stays null unless a successful reply supplies details, and the list is only filled when it
     * is non-empty.
     */
    private List<String> mDetailScores;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mManager = (DriverTrackDetailManager)getActivity();
        // The activity must be a DriverTrackDetailManager; registering here, in onCreate, happens
        // before any view exists.
        mManager.setRuleClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.driver_track_score, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRoundBar = (RoundProgressBar)view.findViewById(R.id.driver_track_score_roundbar);
        mScoreView = (TextView)view.findViewById(R.id.driver_track_score);
        mListView = (CustomListView)view.findViewById(R.id.driver_track_score_listview);
        mRoundBar.setRoundWidth(DensityUtils.dip2px(getActivity(), 9));
        // With a max of 100, the score maps directly to the bar's fill: a score of 85 fills 85%.
        mRoundBar.setMax(100);
        initData();
    }

    private void sendScoreRequest() {
        // The URL is WEB_ULR + "drivescore/score/{tripId}", so trip 7 gives
        // ".../drivescore/score/7".
        String url = Urls.WEB_ULR+"drivescore/score/"+mTripDomain.getTripId();
        SirunHttpClient.getUrl(url, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                handleScoreResultString(responseBody);
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                // Failure still renders the view, using whatever score and details are already
                // stored.
                setScoreData();
            }
        });
    }

    private void handleScoreResultString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        // Here "success" equal to 0 marks a good reply, unlike the map fragment's "result" equal
        // to 1.
        int status = (Integer)json.get("success");
        if(status == 0) {
            mScore = json.getInteger("score");
            // "details" holds a JSON array of strings, each one becoming a list row.
            mDetailScores = JSON.parseArray(json.getString("details"), String.class);
            DLog.e(mDetailScores.size()+"");
        }
        setScoreData();
    }

    private void setScoreData() {
        mRoundBar.setProgress(mScore);
        mScoreView.setText(mScore+"");
        mScoreAdapter = new DriverTrackScoreAdapter();
        // The adapter is only attached when there is at least one detail line, so otherwise the
        // list keeps its previous adapter or none.
        if(mDetailScores != null && mDetailScores.size() > 0) {
            mScoreAdapter.setmDetailScores(mDetailScores);
            mListView.setAdapter(mScoreAdapter);
        }
    }

    private void initData() {
        mTripDomain = mManager.getmTripDomain();
        sendScoreRequest();
    }

    @Override
    public void clickRule() {

    }
}
