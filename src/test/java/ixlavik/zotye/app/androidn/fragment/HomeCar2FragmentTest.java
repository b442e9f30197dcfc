/*
 * Checks the car condition tab, the third fragment of the main screen. It covers the health-check
 * list, a new check run behind a countdown spinner, the detail screen of a faulty item, the manual
 * web page, the maintenance screen, and a check made while offline. The helpers find list rows by
 * rendering each row through the adapter and reading its name, so lookups work whether or not the
 * list has been laid out.
 */
package ixlavik.zotye.app.androidn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.activity.CarCheckDetailActivity;
import ixlavik.zotye.app.androidn.activity.CarHelpActivity;
import ixlavik.zotye.app.androidn.activity.CarMaintainActivity;
import ixlavik.zotye.app.androidn.activity.HomeManagerActivity;

public class HomeCar2FragmentTest extends AppCase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The position of the check list's row that names this item (-1 when none), as its adapter draws it. */
    private static int row(ListView list, String name) {
        // The adapter is checked on each pass, so a list that has no adapter yet yields -1 and can
        // be polled by waitFor.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), R.id.car_check_item_name).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static String status(ListView list, String name) {
        // Precondition: the named row must exist, since its position goes straight to getView.
        return text(list.getAdapter().getView(row(list, name), null, list), R.id.car_check_item_status);
    }

    private static void tap(ListView list, String name) {
        int i = row(list, name);
        // performItemClick returns true only when an item click listener is set, so the assert
        // also proves the list handles taps.
        assertTrue(list.performItemClick(list.getAdapter().getView(i, null, list), i, 0));
    }

    /** Opens the car condition tab of zhangsan's A12 and returns its view once the first check has listed. */
    private static View carTab(HomeManagerActivity home) throws Exception {
        click(home, R.id.home_car_layout);
        // Index 2 of the fragment manager is the car condition tab.
        View v = home.getSupportFragmentManager().getFragments().get(2).getView();
        ListView list = v.findViewById(R.id.car_malfunction_listview);
        // The tyre pressure row appearing marks that the first check has listed.
        waitFor(() -> row(list, "胎压监测") >= 0);
        // Activities started while opening the tab are dropped, so a null next start later proves
        // a tap started nothing.
        shadowOf(home).clearNextStartedActivities();
        return v;
    }

    @Test
    public void healthCheckListsAlertsAndOpensDetailHelpAndMaintenance() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        View v = carTab(home);
        ListView list = v.findViewById(R.id.car_malfunction_listview);
        assertTrue(text(v, R.id.car_update_time_view).startsWith("最近车况检查时间：20"));
        assertEquals("故障", status(list, "胎压监测"));
        assertEquals("正常", status(list, "蓄电池"));
        assertEquals("23456.0", text(v, R.id.car_km_view));

        // The battery runs low; a new check, after its countdown under the spinner, lists it.
        server.state().getJSONArray("vehicles").getJSONObject(0).getJSONObject("state").put("battery", 110);
        click(home, R.id.car_check_view);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // The spinner counts down first; idling the looper three seconds runs the countdown so the
        // check request goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> !spinner.isShowing() && "故障".equals(status(list, "蓄电池")));

        // A normal row opens nothing; a faulty one opens its details.
        tap(list, "发动机系统");
        // Null here proves the normal row started nothing, which holds only because carTab cleared
        // the queue.
        assertNull(shadowOf(home).getNextStartedActivity());
        tap(list, "蓄电池");
        Intent detail = shadowOf(home).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(CarCheckDetailActivity.class, detail).setup().get();
        assertEquals("蓄电池故障", text(screen.getWindow().getDecorView(), R.id.car_check_detail_title));
        ListView details = screen.findViewById(R.id.car_check_detail_listview);
        View first = details.getAdapter().getView(0, null, details);
        // The detail list has exactly one numbered item, built from the low battery value.
        assertEquals(1, details.getAdapter().getCount());
        assertEquals("1", text(first, R.id.check_detail_item_num));
        assertEquals("蓄电池电压偏低（11.0V）", text(first, R.id.check_detail_item_content));
        click(screen, R.id.car_check_detail_back);
        // The back button finishes the detail screen.
        assertTrue(screen.isFinishing());

        // The help row opens the manual page; the page's BackApp.html ends it.
        click(home, R.id.car_help_layout);
        CarHelpActivity help = Robolectric.buildActivity(CarHelpActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        WebView web = help.findViewById(R.id.car_help_webview);
        assertEquals("电子说明书", text(help.getWindow().getDecorView(), R.id.car_help_title));
        assertEquals("http://www.vehicle-brand.example", shadowOf(web).getLastLoadedUrl());
        // Passing the BackApp.html URL to the page's WebViewClient is how the page asks to leave,
        // and the help screen finishes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.vehicle-brand.example/BackApp.html");
        assertTrue(help.isFinishing());

        // The maintenance row opens the maintenance screen, which shows the mileage.
        click(home, R.id.car_control_layout);
        Intent maintain = shadowOf(home).getNextStartedActivity();
        // The maintenance row must target CarMaintainActivity before it is built from the same
        // intent.
        assertEquals(CarMaintainActivity.class.getName(), maintain.getComponent().getClassName());
        CarMaintainActivity car = Robolectric.buildActivity(CarMaintainActivity.class, maintain).setup().get();
        waitFor(() -> text(car.getWindow().getDecorView(), R.id.car_maintain_cur_date).startsWith("累计至20"));
    }

    @Test
    public void offlineCheckToastsAndClosesTheSpinner() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        carTab(home);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(home, R.id.car_check_view);
        Dialog spinner = ShadowDialog.getLatestDialog();
        // After the three-second countdown the check gives up with the network error toast and
        // closes its spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(spinner.isShowing());
    }
}
