/*
 * Covers the driver tab. It checks the car map with the phone's and the car's markers, the car's
 * info window and its hand-off to an installed map app, and the trip list with its refresh. It
 * also checks an account whose trip tab opens another screen and an account with no trips. Each
 * test reaches the tab through driverTab, and map checks go through the AMap instance of the map
 * view. The car marker's position is compared with the server's raw coordinates after converting
 * them with MapUtil.transformFromWGSToGCJ.
 */
package ixlavik.zotye.app.androidn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.HomeDriverSearchActivity;
import ixlavik.zotye.app.androidn.activity.HomeManagerActivity;
import ixlavik.zotye.app.androidn.activity.UbiDriverActivity;
import ixlavik.zotye.app.androidn.utils.MapUtil;
import ixlavik.zotye.app.androidn.utils.PrefHelper;

public class HomeDriverFragmentTest extends AppCase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the car's marker (the first marker is the phone's) and taps it, which opens its info window. */
    private static Marker tapCar(HomeManagerActivity home) throws Exception {
        AMap map = ((MapView) home.findViewById(R.id.driver_car_map_view)).getMap();
        // Two markers means both have been placed, and index 1 is the car because the phone's
        // marker comes first.
        waitFor(() -> map.getMapScreenMarkers().size() == 2);
        Marker car = map.getMapScreenMarkers().get(1);
        // The marker click opens the info window, whose views are then found on the activity's
        // decor view.
        map.performMarkerClick(car);
        return car;
    }

    @Test
    public void carMapShowsTheCarAndHandsNavigationToTheDefaultMapApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants fine location and gives an enabled GPS provider a last known fix at 31.2, 121.4,
        // so the phone marker can be placed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(31.2);
        phone.setLongitude(121.4);
        phone.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);

        HomeManagerActivity home = driverTab("zhangsan", "123456");
        Marker car = tapCar(home);
        JSONObject state = server.vehicle("LA12TEST000000001").getJSONObject("state");
        // The server's coordinates are converted the way the map shows them; the 1e-9 tolerance
        // only allows floating rounding.
        LatLng onMap = MapUtil.transformFromWGSToGCJ(new LatLng(state.getDoubleValue("lat"), state.getDoubleValue("lng")));
        assertEquals(onMap.latitude, car.getPosition().latitude, 1e-9);
        assertEquals(onMap.longitude, car.getPosition().longitude, 1e-9);
        assertEquals("A12", text(home.getWindow().getDecorView(), R.id.driver_car_marker_name));
        // The time reads as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(home.getWindow().getDecorView(), R.id.driver_car_marker_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("静止", text(home.getWindow().getDecorView(), R.id.driver_car_marker_status));
        // This car's speed is 0, so the status reads stationary and the speed 0km/h.
        assertEquals("0km/h", text(home.getWindow().getDecorView(), R.id.driver_car_marker_speed));

        click(home, R.id.driver_car_marker_nav_layout);
        // With no map app installed, navigation only shows a toast.
        assertEquals("请安装第三方地图软件", ShadowToast.getTextOfLatestToast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installs the map app's package and saves it as the default map, so the next navigation
        // tap starts it with a route URI.
        shadowOf(app.getPackageManager()).installPackage(amap);
        PrefHelper.setDefultMap(home, "高德地图");
        // The car is tapped again so the info window with its navigation button shows before the
        // second tap.
        tapCar(home);
        click(home, R.id.driver_car_marker_nav_layout);
        String route = shadowOf(home).getNextStartedActivity().getDataString();
        assertTrue(route, route.startsWith("androidamap://route?"));
        // The route URI carries the car's converted coordinates as its dlat and dlon destination.
        assertTrue(route, route.contains("&dlat=" + onMap.latitude + "&dlon=" + onMap.longitude + "&"));
    }

    @Test
    public void infoWindowTellsAMovingCar() throws Exception {
        // This account's car reports movement, so its window reads driving at 36km/h.
        HomeManagerActivity home = driverTab("zhaoliu", "112233");
        tapCar(home);
        assertEquals("行驶中", text(home.getWindow().getDecorView(), R.id.driver_car_marker_status));
        assertEquals("36km/h", text(home.getWindow().getDecorView(), R.id.driver_car_marker_speed));
    }

    @Test
    public void tripsOfTheLast30DaysAndTheirRefresh() throws Exception {
        HomeManagerActivity home = driverTab("zhangsan", "123456");
        click(home, R.id.driver_track);
        ListView list = home.findViewById(R.id.driver_track_listview);
        waitFor(() -> list.getAdapter() != null);
        // Seven seeded trips fall within the listed period.
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("静安寺", text(row, R.id.driver_track_item_start));
        assertEquals("漕河泾开发区", text(row, R.id.driver_track_item_end));
        assertEquals("8.692km", text(row, R.id.driver_track_item_kl));
        assertEquals("20分", text(row, R.id.driver_track_item_score));
        ImageView thumbnail = row.findViewById(R.id.driver_track_item_pic);
        // The thumbnail loads asynchronously after the row is drawn.
        waitFor(() -> thumbnail.getDrawable() != null);

        // The refresh installs a new adapter, so a changed reference proves the list reloaded.
        Object shown = list.getAdapter();
        click(home, R.id.driver_refresh);
        waitFor(() -> list.getAdapter() != shown);
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void theTripPageLoadsBeforeTheVehicleIsKnown() throws Exception {
        HomeManagerActivity home = driverTab("zhangsan", "123456");
        // The app's vehicle info is cleared before the trip page opens, and the list must still
        // load.
        SirunAppAplication.getInstance().setmVehicleInfo(null);
        click(home, R.id.driver_track);
        ListView list = home.findViewById(R.id.driver_track_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void theCarPageKeepsItsSearchWhenTheTripTabOpensTheUbiScreen() throws Exception {
        HomeManagerActivity home = driverTab("zhaoliu", "112233");
        shadowOf(home).clearNextStartedActivities();
        // For this account the trip tab starts UbiDriverActivity instead of listing trips, and the
        // search button then still starts the search screen.
        click(home, R.id.driver_track);
        assertEquals(UbiDriverActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
        click(home, R.id.driver_search);
        assertEquals(HomeDriverSearchActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
    }

    @Test
    public void noTripsShowTheEmptyView() throws Exception {
        // The seed's third car has no trips: its owner registers it through the stand-in's own request.
        HttpURLConnection register = (HttpURLConnection) new URL(server.url() + "user/register").openConnection();
        register.setDoOutput(true);
        register.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = register.getOutputStream()) {
            out.write(("{\"trueName\":\"王五\",\"idCard\":\"310101199001011234\",\"vin\":\"LA12TEST000000003\","
                    + "\"phoneNum\":\"13800000003\",\"userName\":\"wangwu\",\"passWord\":\"135790\"}").getBytes(StandardCharsets.UTF_8));
        }
        // The account must exist before driverTab logs in with it.
        assertEquals(200, register.getResponseCode());

        HomeManagerActivity home = driverTab("wangwu", "135790");
        click(home, R.id.driver_track);
        View empty = home.findViewById(R.id.driver_track_empty);
        // With no trips the empty view shows and the list is hidden.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.driver_track_listview).getVisibility());
    }
}
