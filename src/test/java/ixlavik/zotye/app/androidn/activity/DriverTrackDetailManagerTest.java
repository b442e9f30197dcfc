/*
 * Checks the driver tab's trip list and the trip detail screens it opens, for both account kinds
 * the tests log in with. tripPage logs in through driverTab, opens the trip page and waits for its
 * list adapter; tapFirstTrip clicks row 0 and returns the intent that starts, which start turns
 * into the detail screen. select edits the service list held by the application singleton, so a
 * later trip tap chooses a different detail mode, and secondTab switches the detail pager by
 * tapping the view whose id is 1.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.adapter.DriverTrackL10Adapter;
import ixlavik.zotye.app.androidn.domian.VehicleServiceDomain;

public class DriverTrackDetailManagerTest extends AppCase {

    /**
     * Works on any root view, so adapter rows built with getView can be read as well as screens.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        // Looks the id up from the window's decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Opens the trip page of the driver tab and waits for the trips. */
    private static HomeManagerActivity tripPage(String name, String password) throws Exception {
        HomeManagerActivity home = driverTab(name, password);
        click(home, R.id.driver_track);
        ListView list = home.findViewById(R.id.driver_track_listview);
        // The trips arrive after the page opens; the adapter is only set once they have.
        waitFor(() -> list.getAdapter() != null);
        return home;
    }

    /** Taps the first trip and returns the intent of the screen it opens. */
    private static Intent tapFirstTrip(HomeManagerActivity home) {
        ListView list = home.findViewById(R.id.driver_track_listview);
        // Row 0 is clicked with its own view, at position 0 and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Takes the next intent home started, the one the trip click fired.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the second tab and checks that its page shows. */
    private static void secondTab(DriverTrackDetailManager manager) {
        // The detail tabs are looked up by the numeric id 1, not by a resource id; tapping it must
        // bring page 1 of the pager forward.
        manager.findViewById(1).performClick();
        assertEquals(1, ((ViewPager) manager.findViewById(R.id.track_detail_pager)).getCurrentItem());
    }

    /** Sets the selection of a service in the list the app holds, as another car's account would have it. */
    private static void select(int code, int selected) {
        // Changes every entry with the code and does nothing if none matches.
        for (VehicleServiceDomain service : SirunAppAplication.getInstance().getmAllServiceDomains()) {
            if (service.getServiceConfigCode() == code) {
                service.setServiceSelected(selected);
            }
        }
    }

    @Test
    public void anA12TripOpensItsDetailScreen() throws Exception {
        Intent detail = tapFirstTrip(tripPage("zhangsan", "123456"));
        assertEquals(DriverTrackDetailActivity.class.getName(), detail.getComponent().getClassName());
        DriverTrackDetailActivity screen = start(DriverTrackDetailActivity.class, detail);
        // The trip date is expected to be today, formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(screen, R.id.track_data_date));
        assertEquals("静安寺", text(screen, R.id.track_data_start));
        assertEquals("漕河泾开发区", text(screen, R.id.track_data_end));
        assertEquals("8.692km", text(screen, R.id.track_data_driver_km));
        assertEquals("20分", text(screen, R.id.track_data_driver_time));
        assertEquals("26.1KM/H", text(screen, R.id.track_data_avg_speed));
        assertEquals("7.7L", text(screen, R.id.track_data_oil));
    }

    @Test
    public void theTripServicesChooseDataAndScoreOrDataAndMap() throws Exception {
        HomeManagerActivity home = tripPage("zhangsan", "123456");
        // With 10029 selected, the tap opens the manager in mode 0, whose second tab is the score.
        select(10029, 1);
        Intent scored = tapFirstTrip(home);
        assertEquals(0, scored.getIntExtra("mode", -1));
        DriverTrackDetailManager manager = start(DriverTrackDetailManager.class, scored);
        // The past score arrives after the screen opens, hence the wait; the current score is read
        // only after it.
        waitFor(() -> text(manager, R.id.track_data_past_score).equals("94"));
        assertEquals("98", text(manager, R.id.track_data_score));
        assertEquals("评分", ((TextView) manager.findViewById(1)).getText().toString());
        secondTab(manager);
        ListView items = manager.findViewById(R.id.driver_track_score_listview);
        waitFor(() -> items.getAdapter() != null);
        assertEquals("98", text(manager, R.id.driver_track_score));
        // Four score items; row 1 is the sudden braking item.
        assertEquals(4, items.getAdapter().getCount());
        View item = items.getAdapter().getView(1, null, items);
        assertEquals("急减速", text(item, R.id.score_item_category_view));

        select(10029, 0);
        select(10034, 1);
        // Leaving the trip page and returning rebuilds its list under the new selection.
        click(home, R.id.driver_car);
        click(home, R.id.driver_track);
        ListView list = home.findViewById(R.id.driver_track_listview);
        // The L10 adapter shows that the changed selection has been applied to the list.
        waitFor(() -> list.getAdapter() instanceof DriverTrackL10Adapter);
        Intent mapped = tapFirstTrip(home);
        // With 10034 selected instead, mode 1: the second tab is a map.
        assertEquals(1, mapped.getIntExtra("mode", -1));
        DriverTrackDetailManager withMap = start(DriverTrackDetailManager.class, mapped);
        assertEquals("地图", ((TextView) withMap.findViewById(1)).getText().toString());
        assertEquals("静安寺", text(withMap, R.id.track_data_start));
        secondTab(withMap);
        AMap map = ((MapView) withMap.findViewById(R.id.driver_track_map_view)).getMap();
        // The track is drawn only after its points arrive; it must be a single polyline of six
        // points.
        waitFor(() -> !map.getPolylines().isEmpty());
        List<LatLng> track = map.getPolylines().get(0).getPoints();
        assertEquals(6, track.size());
        assertEquals(31.1850, track.get(0).latitude, 1e-9);
        assertEquals(121.4760, track.get(5).longitude, 1e-9);
        // The camera targets the track's first point at zoom 15.
        assertEquals(31.1850, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(15, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void t600TripsComeFromTheGatewayWithScoreItemsAndAdvice() throws Exception {
        HomeManagerActivity home = tripPage("lisi", "654321");
        ListView list = home.findViewById(R.id.driver_track_listview);
        // The second account's trip page lists three trips.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("五角场", text(row, R.id.driver_track_item_start));
        assertEquals("18分", text(row, R.id.driver_track_item_score));
        // Opening the trip page also stores the app's device token on this vehicle's server
        // record; the test waits for it, then checks it matches and that the app marked it sent.
        waitFor(() -> server.vehicle("LT600TEST00000002").getString("deviceToken") != null);
        assertEquals(SirunAppAplication.getInstance().getmDeviceToken(), server.vehicle("LT600TEST00000002").getString("deviceToken"));
        assertTrue(SirunAppAplication.getInstance().ismIsSendDeviceToken());

        // The detail screen is started straight from the tap's intent, with no mode set by the
        // test.
        DriverTrackDetailManager manager = start(DriverTrackDetailManager.class, tapFirstTrip(home));
        assertEquals("98", text(manager, R.id.track_data_score));
        assertEquals("94", text(manager, R.id.track_data_past_score));
        assertEquals("人民广场", text(manager, R.id.track_data_end));
        secondTab(manager);
        // The second tab here holds the advice text and a list of four score items, the first
        // being sudden acceleration at "-10分".
        assertEquals("请注意减少急加速，平稳驾驶", text(manager, R.id.track_suggest_view));
        ListView items = manager.findViewById(R.id.track_suggest_listview);
        assertEquals(4, items.getAdapter().getCount());
        View item = items.getAdapter().getView(0, null, items);
        assertEquals("急加速", text(item, R.id.score_item_category_view));
        assertEquals("-10分", text(item, R.id.score_item_score_view));
    }
}
