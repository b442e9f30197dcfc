/*
 * Drives the dashboard tab, the first fragment of the main screen, against the test server's JSON
 * state. Each test edits that state, logs in through the shared case helpers, and waits until the
 * views show it. The helpers read a TextView's text, fetch the dashboard view, fill the plate
 * limit for every weekday, and reach one seeded vehicle's live state object. The server answers
 * from the same objects the tests change, so an edit made after login shows up on the next poll or
 * request, and refreshes are checked that way.
 */
package ixlavik.zotye.app.androidn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.activity.ControlCarActivity;
import ixlavik.zotye.app.androidn.activity.HomeManagerActivity;
import ixlavik.zotye.app.androidn.activity.LoginActivity;

public class Home3FragmentTest extends AppCase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View dashboard(HomeManagerActivity home) {
        // Index 0 of the fragment manager is the dashboard; the next test reads index 1 for the
        // driver tab.
        return home.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** The stand-in's plate-limit numbers for every day of the week. */
    private void limitEveryDay(String numbers) {
        // Seven identical entries, one per weekday, so the shown limit is the same whatever day
        // the test runs on.
        server.state().put("plateLimit", new JSONArray(Collections.nCopies(7, (Object) numbers)));
    }

    private JSONObject car(int index) {
        // Returns the live state object, so a put on it changes what the server answers next.
        return server.state().getJSONArray("vehicles").getJSONObject(index).getJSONObject("state");
    }

    @Test
    public void dashboardShowsWeatherLimitTripAndStatusRefreshedEvery5s() throws Exception {
        limitEveryDay("5和0");
        View v = dashboard(login("zhangsan", "123456"));
        // Weather, limit, trip and status each arrive by their own request, so the test waits
        // until all four have drawn before asserting any of them.
        waitFor(() -> text(v, R.id.home_status_time).startsWith("更新时间:20") && text(v, R.id.home_car_per_oil).equals("7.7L")
                && text(v, R.id.home_temp).startsWith("多云") && text(v, R.id.home_limit_num).startsWith("限行"));
        Date today = new Date();
        assertEquals("多云18°/26°", text(v, R.id.home_temp));
        assertEquals(new SimpleDateFormat("MM月dd日").format(today), text(v, R.id.home_date));
        // The weekday name is formatted with the Chinese locale, so the label must use the same
        // locale to match.
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(today), text(v, R.id.home_week));
        assertEquals("(上海)", text(v, R.id.home_limit_city));
        assertEquals("限行5和0", text(v, R.id.home_limit_num));
        // The expected trip time range comes from the first seeded trip, with its start and end
        // milliseconds formatted as HH:mm in the default time zone.
        JSONObject trip = server.state().getJSONArray("trips").getJSONObject(0);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        assertEquals("8.692km", text(v, R.id.home_car_km));
        assertEquals(hm.format(trip.getLongValue("startMs")) + "-" + hm.format(trip.getLongValue("endMs")), text(v, R.id.home_car_time));
        assertEquals("12.6", text(v, R.id.home_circle_value1));
        assertEquals("23456", text(v, R.id.home_circle_value2));
        assertEquals("65", text(v, R.id.home_circle_value3));
        assertEquals("车锁关闭|车窗关闭|天窗关闭|后备箱关", text(v, R.id.home_car_door_view) + "|" + text(v, R.id.home_car_win_view)
                + "|" + text(v, R.id.home_car_sky_view) + "|" + text(v, R.id.home_car_trunk_view));

        // The car changes; the next 5-s poll shows it.
        JSONObject state = car(0);
        // Opens locks, windows, sunroof and trunk and sets new fuel, odometer and battery values
        // for the first car.
        state.putAll(new JSONObject().fluentPut("locked", false).fluentPut("windows", true).fluentPut("sunroof", true)
                .fluentPut("trunk", true).fluentPut("fuelLevel", 40).fluentPut("odometer", 23500000).fluentPut("battery", 121));
        // Advancing the main looper's clock by five seconds fires the dashboard's next status
        // poll; without it the old values would stay on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> text(v, R.id.home_circle_value3).equals("40"));
        // Battery 121 shows as "12.1" and odometer 23500000 as "23500", so value1 is the battery
        // divided by ten and value2 the odometer divided by a thousand; value3 shows fuelLevel
        // unchanged.
        assertEquals("12.1|23500", text(v, R.id.home_circle_value1) + "|" + text(v, R.id.home_circle_value2));
        assertEquals("车锁开启|车窗开启|天窗开启|后备箱开", text(v, R.id.home_car_door_view) + "|" + text(v, R.id.home_car_win_view)
                + "|" + text(v, R.id.home_car_sky_view) + "|" + text(v, R.id.home_car_trunk_view));
        // Once the doors are unlocked the lock label takes the coal_b46 color.
        assertEquals(v.getResources().getColor(R.color.coal_b46), ((TextView) v.findViewById(R.id.home_car_door_view)).getCurrentTextColor());
    }

    @Test
    public void findCarOpensTheDriverMapAndRefreshRunsAStatusRefresh() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        View v = dashboard(home);
        // Drops activities started during login, so the next started intent read below is the one
        // from the refresh button.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(v.findViewById(R.id.home_find_car_layout).performClick());
        // Find car switches the main pager to page 1 and selects the driver tab, and the driver
        // pager opens on its first page.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.home_manager_pager)).getCurrentItem());
        assertTrue(home.findViewById(R.id.home_driver_layout).isSelected());
        View driver = home.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(0, ((ViewPager) driver.findViewById(R.id.driver_manager_pager)).getCurrentItem());

        assertTrue(v.findViewById(R.id.home_status_refresh).performClick());
        // Refresh starts the control screen with isRefresh set; building that screen from the
        // intent runs the refresh, and its status bar then reports success.
        Intent refresh = shadowOf(home).getNextStartedActivity();
        assertTrue(refresh.getBooleanExtra("isRefresh", false));
        ControlCarActivity control = Robolectric.buildActivity(ControlCarActivity.class, refresh).setup().get();
        waitFor(() -> text(control.getWindow().getDecorView(), R.id.control_service_bar_state).equals("刷新成功"));
    }

    @Test
    public void electricA02eShowsRangeAndChargeAndNoLimit() throws Exception {
        limitEveryDay("1和6");
        // The second seeded vehicle becomes an electric A02E, and its state gets range 180 and soc
        // 72.
        server.state().getJSONArray("vehicles").getJSONObject(1).fluentPut("fuel", "纯电动").fluentPut("model", "A02E");
        car(1).fluentPut("range", 180).fluentPut("soc", 72);
        View v = dashboard(login("lisi", "654321"));
        // Value3 showing 72 means the status has drawn; the limit is waited for separately because
        // it comes from its own request.
        waitFor(() -> text(v, R.id.home_circle_value3).equals("72") && !text(v, R.id.home_limit_num).isEmpty());
        // Every day limits 1和6, yet this electric car shows no limit at all.
        assertEquals("不限行", text(v, R.id.home_limit_num));
        // For this model the circle labels switch: value2 shows the range, and value3 shows the
        // soc.
        assertEquals("剩余里程(KM)|180|剩余电量(%)", text(v, R.id.home_circle_tab2) + "|" + text(v, R.id.home_circle_value2)
                + "|" + text(v, R.id.home_circle_tab));
        assertEquals(View.VISIBLE, v.findViewById(R.id.home_ao2e_layout1).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.home_no_ao2e_layout1).getVisibility());
    }

    @Test
    public void aCarNoLongerBoundShowsTheLimitAsUnknown() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_user_text, "zhangsan");
        type(login, R.id.login_pass_text, "123456");
        click(login, R.id.login_button_layout);
        Intent next = awaitStarted(login);
        // The account's vin is moved to the third vehicle after login returns but before the main
        // screen is built, so the dashboard asks about a car the account no longer holds and the
        // limit reads unknown.
        server.state().getJSONArray("users").getJSONObject(0).put("vin", "LA12TEST000000003");
        View v = dashboard(Robolectric.buildActivity(HomeManagerActivity.class, next).setup().get());
        waitFor(() -> text(v, R.id.home_limit_num).equals("未知"));
    }
}
