/*
 * Drives the remote-control screen end to end under Robolectric: each test logs in, opens the
 * control tab, taps a grid cell to get the intent the tab starts, builds ControlCarActivity from
 * it, then presses open or close, authenticates with a PIN, a gesture or a fingerprint, and reads
 * the result bar. The helpers form one path: tap yields a set-up activity, command feeds it a
 * button, an air mode and a PIN, and result idles the main looper until the sure button shows,
 * then returns the text and closes the screen. The home field holds the logged-in main screen;
 * openControlTab sets it and every test calls it before any helper that reads home. assertShown
 * and dashboard then check that the tab and the dashboard reflect the new state.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.VehicleServiceDomain;
import ixlavik.zotye.app.androidn.utils.GetDeviceId;

/**
 * Remote control: the control tab's grid (HomeControl2Fragment) opens ControlCarActivity, whose command runs through
 * SirunAppAplication's chain (authenticate, kick, execute, controlstatus, status).
 */
public class ControlCarActivityTest extends AppCase {

    /** Grid cells in the tab's order, and the tab label of each (seat heating has only its icon). */
    private static final int LOCK = 0, ENGINE = 1, AIR = 3, TRUNK = 5, SEAT = 6;
    /**
     * Indexed by cell for cells 0 to 5; cell 6, seat heating, has no entry, which is why
     * assertShown tests for SEAT before indexing here.
     */
    private static final int[] LABELS = {R.id.control_door_status, R.id.control_engine_status,
            R.id.control_window_status, R.id.control_air_status, R.id.control_sky_status, R.id.control_trunk_status};
    /**
     * Parallel to LABELS: a label reads the name plus " 开启" or " 关闭", so cell 0 closed reads "车锁
     * 关闭".
     */
    private static final String[] NAMES = {"车锁", "发动机", "车窗", "空调", "天窗", "后备箱"};
    /**
     * Indexed by air mode minus one; once the air cell is opened in a mode, its label shows that
     * mode's name instead of open or closed.
     */
    private static final String[] AIR_MODES = {"一键除霜", "最大制冷", "最大制热", "负离子", "座舱清洁", "全自动"};

    /**
     * The reply expected from the backend call that switches the account's default authentication.
     */
    private static final String CHANGED = "{\"result\":1,\"srresult\":true}";

    /**
     * Set by openControlTab; assertShown, dashboard, cellIntent and the label checks all read it.
     */
    private HomeManagerActivity home;

    @Test
    public void everyServiceOpensAndClosesAndShowsOnTheTabAndTheDashboard() throws Exception {
        openControlTab();
        // Cells 0 to 6 also cover the window (2) and sunroof (4), which have no constant of their
        // own.
        for (int cell = 0; cell <= SEAT; cell++) {
            // air opens once in each of its six modes
            for (int mode = cell == AIR ? 1 : 0; mode <= (cell == AIR ? 6 : 0); mode++) {
                // Each pass reopens the cell, so every mode gets a fresh screen built from the
                // tab's intent.
                ControlCarActivity control = tap(cell);
                // Only the air cell goes round more than once; from its second mode on it is
                // already open, so the screen starts in "开启", while every other cell starts
                // closed.
                assertEquals(mode > 1 ? "开启" : "关闭", text(control, R.id.control_service_status));
                // For cells other than air, mode is 0, so command picks no air mode.
                assertEquals("操作成功", command(control, R.id.control_service_open, mode, "1234"));
                assertShown(cell, true, mode);
            }
        }
        // The dashboard tab's refresh also opens a ControlCarActivity, whose result bar reports
        // the refresh; started builds it from the intent home fired.
        click(home, R.id.home_layout);
        click(home, R.id.home_status_refresh);
        assertEquals("刷新成功", result(started(home)));
        // With every cell opened, the four dashboard views read door, window, sunroof, trunk; the
        // trunk text has the shorter suffix.
        assertEquals("车锁开启 车窗开启 天窗开启 后备箱开", dashboard());

        click(home, R.id.home_control_layout);
        // The control tab's own refresh likewise ends in a ControlCarActivity reporting "刷新成功".
        click(home, R.id.control_refresh_view);
        assertEquals("刷新成功", result(started(home)));
        // Second pass: all cells, the air cell included, were opened above, so each screen now
        // starts in "开启" and is closed with mode 0.
        for (int cell = 0; cell <= SEAT; cell++) {
            ControlCarActivity control = tap(cell);
            assertEquals("开启", text(control, R.id.control_service_status));
            assertEquals("操作成功", command(control, R.id.control_service_close, 0, "1234"));
            assertShown(cell, false, 0);
        }
        // the dashboard's own 5-s status poll shows the closed car
        click(home, R.id.home_layout);
        // Advancing the main looper by five seconds lets the poll fire; waitFor then covers the
        // reply's arrival.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> dashboard().equals("车锁关闭 车窗关闭 天窗关闭 后备箱关"));
    }

    @Test
    public void aWrongOrEmptyPinDoesNotCommandTheCar() throws Exception {
        openControlTab();
        ControlCarActivity control = tap(LOCK);
        // Opening shows the PIN pane; pressing sure with the field empty is refused by a toast
        // alone.
        click(control, R.id.control_service_open);
        click(control, R.id.control_pin_sure);
        assertEquals("请输入操作码！", ShadowToast.getTextOfLatestToast());
        // Button 0: the pane is already open, so command only types the wrong PIN and presses
        // sure.
        assertEquals("指令操作异常，请关注车锁状态", command(control, 0, 0, "4321"));
        // The lock label on the tab still reads closed, and a fresh screen for the cell starts
        // closed too.
        assertEquals("车锁 关闭", text(home, R.id.control_door_status));
        assertEquals("关闭", text(tap(LOCK), R.id.control_service_status));
    }

    @Test
    public void theEngineOffWaitAndAFailedAuthenticationLeaveTheScreenFree() throws Exception {
        openControlTab();
        // The engine-off wait passes on the main looper's clock, which result advances, so the
        // whole command must take under ten seconds of real time.
        long start = System.currentTimeMillis();
        assertEquals("操作成功", command(tap(ENGINE), R.id.control_service_close, 0, "1234"));
        assertTrue(System.currentTimeMillis() - start < 10000);
        // the authentication request fails: the chain ends with its failure
        server.stop();
        // With no server answering, the lock command ends with the failure text that names the
        // lock.
        assertEquals("指令操作异常，请关注车锁状态", command(tap(LOCK), R.id.control_service_open, 0, "1234"));
    }

    @Test
    public void closingTheTrunkChecksTheTailgate() throws Exception {
        openControlTab();
        // First the trunk is opened with every service as the account's list has it.
        assertEquals("操作成功", command(tap(TRUNK), R.id.control_service_open, 0, "1234"));
        // As the service list reads for a car without the powered tailgate (10030): the code's close then sends
        // openTrunk, so the trunk stays open and the status the app reads says so.
        service(10030).setServiceSelected(0);
        assertEquals("指令操作异常，请关注后备箱状态", command(tap(TRUNK), R.id.control_service_close, 0, "1234"));
        // The tab's trunk label still reads open after the failed close.
        assertEquals("后备箱 开启", text(home, R.id.control_trunk_status));
        // A car without remote trunk closing (10026) refuses before any request.
        service(10026).setServiceSelected(0);
        ControlCarActivity control = tap(TRUNK);
        click(control, R.id.control_service_close);
        assertEquals("该配置不支持远程关闭后备箱功能", ShadowToast.getTextOfLatestToast());
        // The PIN pane stays hidden, since the close was refused before any PIN was asked for.
        assertEquals(View.GONE, control.findViewById(R.id.control_pin_layout).getVisibility());
    }

    @Test
    public void aGestureAuthenticatesACommand() throws Exception {
        // defaultAuth 2: the pattern screen in mode 4, then the command with the pattern
        assertEquals(CHANGED, backend("user/10001/change/defaultAuth/2", "{}"));
        openControlTab();
        // Built by hand rather than through tap so the test can pause and resume this screen
        // around the gesture screen.
        ActivityController<ControlCarActivity> controller =
                Robolectric.buildActivity(ControlCarActivity.class, cellIntent(LOCK)).setup();
        ControlCarActivity control = controller.get();
        click(control, R.id.control_service_open);
        // The open click starts the gesture screen instead of showing the PIN pane; its intent
        // carries mode 4.
        Intent gestureIntent = awaitStarted(control);
        assertEquals(4, gestureIntent.getIntExtra("mode", 0));
        // Pausing puts the control screen behind the gesture screen.
        controller.pause();
        OwnSettingGestureActivity gesture = start(OwnSettingGestureActivity.class, gestureIntent);
        // The five dots are tapped in order to draw the pattern before it is confirmed.
        for (int dot : new int[] {R.id.own_gesture_1, R.id.own_gesture_4, R.id.own_gesture_7, R.id.own_gesture_8,
                R.id.own_gesture_9}) {
            click(gesture, dot);
        }
        click(gesture, R.id.own_gesture_ok);
        // Confirming the pattern finishes the gesture screen.
        assertEquals(true, gesture.isFinishing());
        // After resume, result waits for the command's chain to end on the control screen.
        controller.resume();
        assertEquals("操作成功", result(control));
        assertEquals("车锁 开启", text(home, R.id.control_door_status));
    }

    @Test
    public void aFingerprintAuthenticatesACommand() throws Exception {
        // defaultAuth 3 with this device's id: the finger pane, then the command with the device id
        Context app = RuntimeEnvironment.getApplication();
        // This combined id is the one sent with defaultAuth 3, so the finger pane is offered on
        // this device.
        String deviceId = new GetDeviceId(app).getCombinedId();
        assertEquals(CHANGED, backend("user/10001/change/defaultAuth/3", "{\"deviceId\":\"" + deviceId + "\"}"));
        // Both permissions are granted before the tab opens, so the screen may use the fingerprint
        // service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.USE_FINGERPRINT);
        openControlTab();
        ControlCarActivity control = tap(LOCK);
        click(control, R.id.control_service_open);
        assertEquals(View.VISIBLE, control.findViewById(R.id.control_finger_layout).getVisibility());
        // The Robolectric shadow of the fingerprint service lets the test drive the success and
        // failure callbacks.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        // A failed match keeps the pane open and shows the retry text; the following success runs
        // the command.
        fingerprints.authenticationFails();
        assertEquals("验证识别！请重新匹配", text(control, R.id.control_finger_check_state));
        fingerprints.authenticationSucceeds();
        assertEquals("操作成功", result(control));
        assertEquals("车锁 开启", text(home, R.id.control_door_status));
        // a screen closed while its finger pane listens lets the sensor go
        ActivityController<ControlCarActivity> closed = Robolectric.buildActivity(ControlCarActivity.class, cellIntent(LOCK)).setup();
        click(closed.get(), R.id.control_service_close);
        // Destroying the screen while the close's finger pane listens must end that listening.
        closed.pause().stop().destroy();
        // With no listener left, the shadow's success callback throws IllegalStateException.
        assertThrows(IllegalStateException.class, fingerprints::authenticationSucceeds);
    }

    /**
     * Logs in and selects the control tab only after the application singleton holds both the
     * service list and the vehicle status, which the grid, cellIntent and service need.
     */
    private void openControlTab() throws Exception {
        home = login("zhangsan", "123456");
        SirunAppAplication app = SirunAppAplication.getInstance();
        waitFor(() -> app.getmAllServiceDomains() != null && app.getmVehicleStatusDomain() != null);
        click(home, R.id.home_control_layout);
    }

    /**
     * Clicks the grid item with its own view at position and id equal to the cell, and returns the
     * intent home starts in answer.
     */
    private Intent cellIntent(int cell) throws Exception {
        GridView grid = (GridView) home.findViewById(R.id.control_gridview);
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        return awaitStarted(home);
    }

    /**
     * Builds ControlCarActivity from the cell's intent and runs it through setup, so it comes back
     * created, started and resumed.
     */
    private ControlCarActivity tap(int cell) throws Exception {
        return Robolectric.buildActivity(ControlCarActivity.class, cellIntent(cell)).setup().get();
    }

    /**
     * For screens started by something other than a grid tap, such as the two refresh buttons.
     */
    private static ControlCarActivity started(Activity from) throws Exception {
        return Robolectric.buildActivity(ControlCarActivity.class, awaitStarted(from)).setup().get();
    }

    /** Taps open or close (0: neither), picks the air mode (1..6, 0: none), enters the PIN and returns the result. */
    private static String command(ControlCarActivity control, int button, int airMode, String pin) throws Exception {
        if (button != 0) {
            click(control, button);
        }
        // Mode n clicks position n - 1 of the air mode grid with no view, so mode 1 picks position
        // 0, "一键除霜".
        if (airMode > 0) {
            GridView modes = (GridView) control.findViewById(R.id.control_serivce_air_gridview);
            modes.performItemClick(null, airMode - 1, airMode - 1);
        }
        // The PIN is typed even when a gesture or fingerprint screen could be expected; the tests
        // that use those call result directly.
        type(control, R.id.control_pin_edit, pin);
        click(control, R.id.control_pin_sure);
        return result(control);
    }

    /** Waits for the end of the chain, its own delays passing on the main looper's clock, reads its text and closes
     * the screen with its sure button. */
    private static String result(ControlCarActivity control) throws Exception {
        waitFor(() -> {
            // Each poll advances the main looper by 500 ms, so delays the chain posts run without
            // real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return control.findViewById(R.id.control_service_bar_sure).getVisibility() == View.VISIBLE;
        });
        String text = text(control, R.id.control_service_bar_state);
        click(control, R.id.control_service_bar_sure);
        // Pressing sure must finish the screen, so every command leaves no screen open.
        assertEquals(true, control.isFinishing());
        return text;
    }

    /** The tab shows the new state: the cell's label, the air mode's name, or seat heating's icon. */
    private void assertShown(int cell, boolean open, int airMode) {
        if (cell == SEAT) {
            GridView grid = (GridView) home.findViewById(R.id.control_gridview);
            View icon = grid.getAdapter().getView(SEAT, null, grid).findViewById(R.id.control_item_imageview);
            // The seat cell's icon is compared by the resource id its background was created from.
            assertEquals(open ? R.mipmap.ic_control2_seat_open : R.mipmap.ic_control2_seat_close,
                    shadowOf(icon.getBackground()).getCreatedFromResId());
        } else {
            // For example cell 3 in mode 2 expects AIR_MODES[1], "最大制冷", and cell 5 opened expects
            // "后备箱 开启"; any air mode above 0 takes precedence over open.
            assertEquals(airMode > 0 ? AIR_MODES[airMode - 1] : NAMES[cell] + (open ? " 开启" : " 关闭"),
                    text(home, LABELS[cell]));
        }
    }

    /**
     * Joins door, window, sunroof and trunk with single spaces, the form the dashboard assertions
     * compare against.
     */
    private String dashboard() {
        return text(home, R.id.home_car_door_view) + " " + text(home, R.id.home_car_win_view) + " "
                + text(home, R.id.home_car_sky_view) + " " + text(home, R.id.home_car_trunk_view);
    }

    /**
     * Returns the first service in the application's list with this config code, and fails the
     * test with an AssertionError if there is none.
     */
    private static VehicleServiceDomain service(int code) {
        for (VehicleServiceDomain service : SirunAppAplication.getInstance().getmAllServiceDomains()) {
            if (service.getServiceConfigCode() == code) {
                return service;
            }
        }
        throw new AssertionError("no service " + code);
    }

    /**
     * Reads a TextView's current text; a view of another type fails the cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
