/*
 * Tests the maintenance screen reached from the maintenance tab after logging in. openMaintenance
 * taps through the home screen and waits until the kilometres field loses its placeholder, which
 * shows that the vehicle status has arrived. Each test then checks one thing: the mileage display,
 * the booking page opened with the phone's location, or the service history list.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;

/** Maintenance from lisi's maintenance tab (a T600 at 8765 km). */
public class CarMaintainTest extends AppCase {

    private static CarMaintainActivity openMaintenance() throws Exception {
        HomeManagerActivity home = login("lisi", "654321");
        click(home, R.id.home_car_layout);
        click(home, R.id.maintain_car_layout);
        CarMaintainActivity maintain = follow(home, CarMaintainActivity.class);
        // "--" is shown until the status reply arrives; reading the fields earlier would see
        // placeholders.
        waitFor(() -> !"--".equals(text(maintain, R.id.car_maintain_km)));
        return maintain;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The mileage and the next service come from the status; booking needs the phone's location first. */
    @Test
    public void mileageAndNextServiceFromTheStatus() throws Exception {
        CarMaintainActivity maintain = openMaintenance();
        // The odometer is shown one digit per view, so the digits are joined in order and compared
        // as one left-padded string.
        String digits = "";
        for (int id : new int[] {R.id.car_maintain_num1, R.id.car_maintain_num2, R.id.car_maintain_num3,
                R.id.car_maintain_num4, R.id.car_maintain_num5, R.id.car_maintain_num6}) {
            digits += text(maintain, id);
        }
        assertEquals("008765", digits);
        assertEquals("1235", text(maintain, R.id.car_maintain_km));
        // The date in the sentence comes from the cached vehicle status, so the expected text is
        // built from it rather than fixed.
        String time = SirunAppAplication.getInstance().getmVehicleStatusDomain().getTime();
        assertEquals("累计至" + time + ",您的爱车已行驶：", text(maintain, R.id.car_maintain_cur_date));

        // Drains the intents started so far, so the null check below sees only what the booking
        // tap starts.
        while (shadowOf(maintain).getNextStartedActivity() != null) {
            // started before: the main screen's permission request
        }
        click(maintain, R.id.car_maintain_correct_order);
        // Without location permission, the tap shows a toast and starts nothing.
        assertEquals("请开启定位权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(maintain).getNextStartedActivity());
    }

    @Test
    public void bookingPageOpensForTheCarsPlaceAndMileage() throws Exception {
        // Location permission is granted and GPS is given a last known fix before the screen
        // opens, so the booking tap finds a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        CarMaintainActivity maintain = openMaintenance();
        click(maintain, R.id.car_maintain_correct_order);
        CarMaintainActivityWebActivity booking = follow(maintain, CarMaintainActivityWebActivity.class);
        WebView page = booking.findViewById(R.id.car_maintain_webview);
        // The URL carries the fix's latitude and longitude, and the odometer reading 8765
        // multiplied by 1000.
        assertEquals(server.url() + "dms/10002/LT600TEST00000002/maintainBooking?lat=31.2304&lng=121.4737&odometer=8765000",
                shadowOf(page).getLastLoadedUrl());
        // A link to BackApp.html passed to the page's web client must finish the booking screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "BackApp.html");
        assertTrue(booking.isFinishing());
    }

    @Test
    public void historyListsTheServices() throws Exception {
        CarMaintainActivity maintain = openMaintenance();
        click(maintain, R.id.car_maintain_history);
        CarMaintainHistoryActivity history = follow(maintain, CarMaintainHistoryActivity.class);
        ListView list = history.findViewById(R.id.car_maintain_history_listview);
        shadowOf(list).populateItems();
        // The history has six rows, and the first row shows its top view while its bottom view is
        // gone.
        assertEquals(6, list.getCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.maintain_history_item_top).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.maintain_history_item_bottom).getVisibility());
    }
}
