/*
 * Covers the geofences set up from settings: the list screen, the add and edit form with its cycle
 * screen, time picker and mode popup, and the map screen where the shape is placed. A fence is
 * made by filling in the form, going on to the map once the car's marker is shown, clicking the
 * centre or corners and confirming, after which the list reloads from the server. mRails holds the
 * list screen and mAdd holds the form's controller, so pickDays can pause and resume the form to
 * make it show the chosen days. The form's checks run in a fixed order, each shown as a toast from
 * the map button.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;

public class OwnSettingRailActivityTest extends AppCase {

    private OwnSettingRailActivity mRails;
    /**
     * Set by fillForm or directly by the form-check test; add() and pickDays need it to be set
     * first.
     */
    private ActivityController<OwnSettingRailAddActivity> mAdd;

    /** Logs in and opens the fence list from the settings. */
    private void openRails() throws Exception {
        login("zhangsan", "123456");
        OwnSettingActivity settings = start(OwnSettingActivity.class);
        click(settings, R.id.own_setting_rail_layout);
        // The settings screen is started directly after login, and the intent from its rail entry
        // opens the list.
        mRails = start(OwnSettingRailActivity.class, awaitStarted(settings));
    }

    private ListView railList() {
        return mRails.findViewById(R.id.own_setting_rail_listview);
    }

    private static View row(ListView list, int position, int id) {
        // Idles so the rows exist; positions count visible rows, which here start at the top.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position).findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int icon(View view) {
        // Returns the resource id the background drawable was created from, for comparison with
        // R.mipmap ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String toastOf(View view) {
        // The click must be handled. The returned toast is simply the latest one, so this helper
        // only suits checks that answer at once.
        assertTrue(view.performClick());
        return ShadowToast.getTextOfLatestToast();
    }

    private OwnSettingRailAddActivity add() {
        return mAdd.get();
    }

    /** The cycle screen: ticks the rows (0 is Sunday) and saves; the add screen resumes. */
    private void pickDays(int... rows) throws Exception {
        click(add(), R.id.rail_add_cycle_layout);
        OwnSettingRailCycleActivity cycle = start(OwnSettingRailCycleActivity.class, awaitStarted(add()));
        ListView list = cycle.findViewById(R.id.own_rail_cycle_listview);
        for (int row : rows) {
            // Each item click ticks the row at that position. In the form, {1, 2, 3, 4, 5} then
            // shows as 工作日, {0, 6} as 周末, {1, 3} as 周一,三 and all seven as 每日.
            list.performItemClick(null, row, row);
        }
        click(cycle, R.id.own_rail_cycle_save);
        // Pausing and resuming the form makes it read the days that the cycle screen saved.
        mAdd.pause().resume();
    }

    /** Turns the open time picker to the time and taps 完成. */
    private static void pickTime(int hour, int minute) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.rail_add_time_picker);
        // Both fields are first nudged one step away from the target, wrapping 23 to 0 and 59 to
        // 0, and then set to it. The value therefore really changes even when the picker already
        // stands at the target.
        picker.setHour((hour + 1) % 24);
        picker.setMinute((minute + 1) % 60);
        picker.setHour(hour);
        picker.setMinute(minute);
        // One dialog serves both times: the first completion takes the start and the second the
        // end, so fillForm's 8:00 then 18:30 gives 08:00-18:30.
        assertTrue(dialog.findViewById(R.id.rail_add_time_complete).performClick());
    }

    /** Chooses 圆形 or 多边形 in the mode popup. */
    private void pickMode(int button) {
        click(add(), R.id.rail_add_mode_layout);
        // The popup is the latest one the application has shown. item_popupwindows_camera selects
        // the radius mode (mode extra 1) and item_popupwindows_photo selects the polygon mode
        // (mode extra 2).
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(button).performClick());
    }

    /** The add form of the list, filled in up to the mode. */
    private void fillForm(String name, int[] days, int mode) throws Exception {
        click(mRails, R.id.own_setting_rail_add);
        // The form is built from the list's add intent and kept as a controller for pickDays.
        mAdd = Robolectric.buildActivity(OwnSettingRailAddActivity.class, awaitStarted(mRails)).setup();
        type(add(), R.id.rail_add_name, name);
        pickDays(days);
        // One tap on the time row opens the picker for both times.
        click(add(), R.id.rail_add_time_layout);
        pickTime(8, 0);
        pickTime(18, 30);
        pickMode(mode);
    }

    /** Goes on to the map screen, once the car is marked on it. */
    private OwnSettingRailMapActivity toMap(Activity from) throws Exception {
        click(from, R.id.rail_add_map_button);
        OwnSettingRailMapActivity map = start(OwnSettingRailMapActivity.class, awaitStarted(from));
        // Waits until exactly one marker, the car's, is on the map before any point is clicked.
        waitFor(() -> amap(map).getMapScreenMarkers().size() == 1);
        return map;
    }

    private static AMap amap(Activity activity) {
        // The map screen and the add form each hold a map view under their own id; the form's map
        // shows a stored fence when one is opened.
        return ((MapView) activity.findViewById(activity instanceof OwnSettingRailMapActivity ? R.id.rail_map
                : R.id.rail_add_map)).getMap();
    }

    private void addCircle(String name, String scope, LatLng centre) throws Exception {
        // Sets weekdays and radius mode, with fillForm supplying the times 08:00-18:30.
        fillForm(name, new int[] {1, 2, 3, 4, 5}, R.id.item_popupwindows_camera);
        type(add(), R.id.rail_add_scope, scope);
        OwnSettingRailMapActivity map = toMap(add());
        amap(map).performMapClick(centre);
        click(map, R.id.rail_map_sure);
        assertEquals("添加成功", awaitToast());
        // Waits for the list to reload from the server before the caller reads its rows.
        waitFor(() -> railList().getCount() > 0);
    }

    @Test
    public void circleFenceIsAddedOnTheMapAndListed() throws Exception {
        openRails();
        // The account starts with no fences.
        assertEquals(0, railList().getCount());
        fillForm("公司附近", new int[] {1, 2, 3, 4, 5}, R.id.item_popupwindows_camera);
        assertEquals("工作日", text(add().findViewById(R.id.rail_add_cycle_view)));
        assertEquals("08:00-18:30", text(add().findViewById(R.id.rail_add_time_view)));
        assertEquals("半径模式", text(add().findViewById(R.id.rail_add_mode_view)));
        type(add(), R.id.rail_add_scope, "3");

        OwnSettingRailMapActivity map = toMap(add());
        assertEquals("围栏设置-半径模式", text(map.findViewById(R.id.rail_map_title)));
        // The map screen shows the radius as typed: 3 gives 3km, while the edited 5 below shows as
        // 5.0km.
        assertEquals("半径：3km", text(map.findViewById(R.id.rail_map_radius_view)));
        // No centre has been clicked yet, so confirming is refused.
        assertEquals("请在地图上标位置", toastOf(map.findViewById(R.id.rail_map_sure)));
        amap(map).performMapClick(new LatLng(31.17, 121.43));
        CircleOptions circle = amap(map).getCircles().get(0);
        // The circle's radius is in metres, so 3 km becomes 3000.
        assertEquals(3000, circle.getRadius(), 0);
        assertEquals(31.17, circle.getCenter().latitude, 0);
        // the reverse geocode's district and township (the stand-in's: the coordinates)
        assertEquals("圆心：31.17,121.43", text(map.findViewById(R.id.rail_map_circle_view)));

        click(map, R.id.rail_map_sure);
        assertEquals("添加成功", awaitToast());
        waitFor(() -> railList().getCount() == 1);
        // The form finishes once the fence is added.
        assertTrue(add().isFinishing());
        assertEquals("公司附近", text(row(railList(), 0, R.id.rail_item_name)));
        assertEquals("围栏范围：3km      半径模式", text(row(railList(), 0, R.id.rail_item_scope)));
        assertEquals("启用时间：工作日      08:00-18:30", text(row(railList(), 0, R.id.rail_item_start_time)));
    }

    @Test
    public void polygonFenceNeedsFourPointsOnTheMap() throws Exception {
        openRails();
        fillForm("学校周边", new int[] {0, 6}, R.id.item_popupwindows_photo);
        assertEquals("周末", text(add().findViewById(R.id.rail_add_cycle_view)));
        assertEquals("多边形模式", text(add().findViewById(R.id.rail_add_mode_view)));
        assertEquals(View.GONE, add().findViewById(R.id.rail_add_scope_layout).getVisibility());

        OwnSettingRailMapActivity map = toMap(add());
        assertEquals("围栏设置-多边形模式", text(map.findViewById(R.id.rail_map_title)));
        assertEquals(View.GONE, map.findViewById(R.id.rail_map_radius_view).getVisibility());
        double[][] corners = {{31.20, 121.40}, {31.20, 121.45}, {31.25, 121.45}, {31.25, 121.40}};
        // the user has moved the map to where the fence goes: drawing keeps it there
        amap(map).moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.22, 121.42)));
        for (int i = 0; i < 3; i++) {
            amap(map).performMapClick(new LatLng(corners[i][0], corners[i][1]));
        }
        // Clicking the corners did not move the camera from where it was placed.
        assertEquals(31.22, amap(map).getCameraPosition().target.latitude, 0);
        // Three clicks give a three-point polygon, which is still short of the four that
        // confirming needs.
        assertEquals(3, amap(map).getPolygons().get(0).getPoints().size());
        assertEquals("请在地图上标位置", toastOf(map.findViewById(R.id.rail_map_sure)));
        amap(map).performMapClick(new LatLng(corners[3][0], corners[3][1]));
        click(map, R.id.rail_map_sure);
        assertEquals("添加成功", awaitToast());
        waitFor(() -> railList().getCount() == 1);
        assertEquals("多边形模式", text(row(railList(), 0, R.id.rail_item_scope)));
        assertEquals("启用时间：周末      08:00-18:30", text(row(railList(), 0, R.id.rail_item_start_time)));

        // seen again, the stored polygon is drawn
        assertTrue(row(railList(), 0, R.id.rail_item_rail).performClick());
        // The fence's rail button opens the form again, showing the stored shape.
        OwnSettingRailAddActivity seen = start(OwnSettingRailAddActivity.class, awaitStarted(mRails));
        // Point 3 is the corner clicked last, at latitude 31.25, so the stored points keep their
        // click order.
        assertEquals(31.25, amap(seen).getPolygons().get(0).getPoints().get(3).latitude, 0);
        assertEquals("多边形模式", text(seen.findViewById(R.id.rail_add_mode_view)));
    }

    @Test
    public void fenceIsEditedSwitchedAndDeleted() throws Exception {
        openRails();
        addCircle("家附近", "2.5", new LatLng(31.23, 121.47));

        assertTrue(row(railList(), 0, R.id.rail_item_edit).performClick());
        Intent edit = awaitStarted(mRails);
        // Type 2 opens the form for editing, while the add intent in the form-check test carries
        // 1.
        assertEquals(2, edit.getIntExtra("type", 0));
        OwnSettingRailAddActivity form = start(OwnSettingRailAddActivity.class, edit);
        assertEquals("修改围栏", text(form.findViewById(R.id.rail_add_title)));
        assertEquals("家附近", text(form.findViewById(R.id.rail_add_name)));
        assertEquals("2.5", text(form.findViewById(R.id.rail_add_scope)));
        assertEquals("08:00-18:30", text(form.findViewById(R.id.rail_add_time_view)));
        // The stored 2.5 km is drawn as a 2500 m circle on the form's own map.
        assertEquals(2500, amap(form).getCircles().get(0).getRadius(), 0);
        type(form, R.id.rail_add_name, "家附近二");
        type(form, R.id.rail_add_scope, "5");
        OwnSettingRailMapActivity map = toMap(form);
        // The typed 5 is shown as 5.0km here, while the list below shows 5km.
        assertEquals("半径：5.0km", text(map.findViewById(R.id.rail_map_radius_view)));
        amap(map).performMapClick(new LatLng(31.24, 121.48));
        click(map, R.id.rail_map_sure);
        assertEquals("修改成功", awaitToast());
        // The list reloads after the edit, and waiting for the new name covers the server's reply.
        waitFor(() -> "家附近二".equals(text(row(railList(), 0, R.id.rail_item_name))));
        assertEquals("围栏范围：5km      半径模式", text(row(railList(), 0, R.id.rail_item_scope)));

        View status = row(railList(), 0, R.id.rail_item_status);
        assertEquals(R.mipmap.ic_own_rail_open, icon(status));
        assertTrue(status.performClick());
        // The wait looks the row up again each time, rather than reusing the status view found
        // above.
        waitFor(() -> icon(row(railList(), 0, R.id.rail_item_status)) == R.mipmap.ic_own_rail_close);
        // A new list screen loads from the server, which shows that the closed state was stored
        // there.
        OwnSettingRailActivity reopened = start(OwnSettingRailActivity.class);
        ListView list = reopened.findViewById(R.id.own_setting_rail_listview);
        waitFor(() -> list.getCount() == 1);
        assertEquals(R.mipmap.ic_own_rail_close, icon(row(list, 0, R.id.rail_item_status)));

        assertTrue(row(list, 0, R.id.rail_item_delete).performClick());
        assertEquals("删除成功", awaitToast());
        // The row is already gone from this list once the delete toast has shown.
        assertEquals(0, list.getCount());
        ListView again = start(OwnSettingRailActivity.class).findViewById(R.id.own_setting_rail_listview);
        // A count of 0 would also hold before the list loaded, so the wait is for the adapter to
        // be set instead.
        waitFor(() -> again.getAdapter() != null);
        assertEquals(0, again.getCount());
    }

    @Test
    public void addFormChecksNameDaysTimeAndRadius() throws Exception {
        // The form is built straight from an intent with type 1 and no login; every check below
        // answers at once.
        mAdd = Robolectric.buildActivity(OwnSettingRailAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OwnSettingRailAddActivity.class).putExtra("type", 1))
                .setup();
        View next = add().findViewById(R.id.rail_add_map_button);
        // An empty name gets its own message. "  ab  " has six characters with its spaces but two
        // without, so refusing it shows the 3-10 count is taken on trimmed text. Eleven characters
        // is one too many, and the four-character name passes, so the next check (days) speaks.
        String[][] names = {{"", "请输入围栏名称"}, {"  ab  ", "请输入3-10个字"}, {"一二三四五六七八九十一", "请输入3-10个字"},
                {"公司附近", "请选择启用周期"}};
        for (String[] name : names) {
            type(add(), R.id.rail_add_name, name[0]);
            assertEquals(name[1], toastOf(next));
        }

        pickDays(1, 3);
        assertEquals("周一,三", text(add().findViewById(R.id.rail_add_cycle_view)));
        pickDays(0, 1, 2, 3, 4, 5, 6);
        assertEquals("每日", text(add().findViewById(R.id.rail_add_cycle_view)));
        assertEquals("请选择启用时间段", toastOf(next));

        click(add(), R.id.rail_add_time_layout);
        pickTime(18, 0);
        pickTime(8, 0);
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        // Clears the toasts, so the next assertion proves the same message was shown again rather
        // than reading the earlier one.
        ShadowToast.reset();
        // The picker is still on the end time after the refusal. An end equal to the 18:00 start
        // is refused as well, and 18:30 is accepted.
        pickTime(18, 0);
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        pickTime(18, 30);
        assertEquals("18:00-18:30", text(add().findViewById(R.id.rail_add_time_view)));
        // an end picker confirmed as it opened stands at the current time
        click(add(), R.id.rail_add_time_layout);
        pickTime(0, 0);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rail_add_time_complete).performClick());
        assertTrue(text(add().findViewById(R.id.rail_add_time_view)).startsWith("00:00-"));

        // An empty radius gets its own message; 0, 11 and a lone dot get the range message, and
        // 10, the top of the range, passes.
        String[][] scopes = {{"", "请输入范围大小"}, {"0", "请输入1-10的整数"}, {"11", "请输入1-10的整数"}, {".", "请输入1-10的整数"}};
        for (String[] scope : scopes) {
            type(add(), R.id.rail_add_scope, scope[0]);
            assertEquals(scope[1], toastOf(next));
        }
        type(add(), R.id.rail_add_scope, "10");
        assertTrue(next.performClick());
        // A valid form starts the map screen at once, so the intent is read without waiting; the
        // radius is passed as the typed string.
        Intent map = shadowOf(add()).getNextStartedActivity();
        assertEquals("10", map.getStringExtra("scope"));
        assertEquals(1, map.getIntExtra("mode", 0));

        // a polygon needs no radius
        type(add(), R.id.rail_add_scope, "");
        // After the photo item switches the form to polygon mode, the empty radius no longer
        // blocks the map button.
        pickMode(R.id.item_popupwindows_photo);
        assertTrue(next.performClick());
        assertEquals(2, shadowOf(add()).getNextStartedActivity().getIntExtra("mode", 0));
    }
}
