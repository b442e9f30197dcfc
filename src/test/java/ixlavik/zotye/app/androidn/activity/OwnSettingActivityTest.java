/*
 * Walks through the settings screen, reached from the main screen's me tab, against the backend.
 * Each change made there is checked after a fresh signIn, which reloads what the server keeps into
 * the application and PrefHelper. These changes are the default unlock method, the gesture, the
 * fingerprint, the trips switch, the car's hotspot and the password. The settings helper returns
 * an ActivityController, so a test can pause and resume the screen to make it redraw from the
 * current user info. The row helpers idle the main looper so that list rows exist before they are
 * read.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.UserInfo;
import ixlavik.zotye.app.androidn.utils.PrefHelper;

public class OwnSettingActivityTest extends AppCase {

    /**
     * Dot numbers map to these ids by index: draw uses the dot number minus one, so dot 1 is
     * own_gesture_1 and dot 9 is own_gesture_9.
     */
    private static final int[] DOTS = {R.id.own_gesture_1, R.id.own_gesture_2, R.id.own_gesture_3, R.id.own_gesture_4,
            R.id.own_gesture_5, R.id.own_gesture_6, R.id.own_gesture_7, R.id.own_gesture_8, R.id.own_gesture_9};

    /**
     * Set by settings() and by the fingerprint-service test; the quit test checks that this main
     * screen finishes.
     */
    private HomeManagerActivity mHome;

    /** Logs in, opens the "me" tab (which reloads the user info) and its settings entry. */
    private ActivityController<OwnSettingActivity> settings(String name, String password) throws Exception {
        mHome = login(name, password);
        // Kept by reference. Opening the me tab fetches the user info again, and the wait below
        // ends only once a different object has replaced this one, so later checks see the
        // reloaded data.
        final UserInfo loggedIn = SirunAppAplication.getInstance().getmUserInfo();
        click(mHome, R.id.home_own_layout);
        waitFor(() -> SirunAppAplication.getInstance().getmUserInfo() != loggedIn);
        click(mHome, R.id.own_setting_entry);
        // The settings screen is built from the intent the main screen started, and setup runs it
        // through create, start and resume before the controller is returned.
        return Robolectric.buildActivity(OwnSettingActivity.class, awaitStarted(mHome)).setup();
    }

    /** Logs in again through the login screen: the app then holds what the backend keeps. */
    private static void signIn(String name, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_user_text, name);
        type(login, R.id.login_pass_text, password);
        click(login, R.id.login_button_layout);
        // Waits until the login screen starts the next screen, so the server's values are stored
        // before the caller reads them.
        awaitStarted(login);
    }

    private static View row(Activity activity, int list, int position, int id) {
        // Idles first so the list has laid out its rows. getChildAt counts visible children, so a
        // position matches the adapter position only while the list shows its first row at the
        // top.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(list)).getChildAt(position).findViewById(id);
    }

    private static View marker(Activity activity, int position) {
        return row(activity, R.id.own_setting_control_listview, position, R.id.setting_control_item_control_selected);
    }

    private static int icon(View view) {
        // Returns 0 for a view with no background at all; otherwise it returns the resource id the
        // background drawable was created from, which can be compared with R.mipmap ids.
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks and returns the toast that follows, shown at once or on the backend's reply. */
    private static String clickForToast(Activity activity, int id) throws Exception {
        // Counting toasts before the click keeps an earlier toast with the same text from passing
        // as the answer. The wait works both for a check shown at once and for one shown on a
        // server reply.
        final int before = ShadowToast.shownToastCount();
        click(activity, id);
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void draw(Activity gesture, int... dots) {
        for (int dot : dots) {
            // Dots are numbered from 1 and the array from 0.
            click(gesture, DOTS[dot - 1]);
        }
        // Each draw ends with the ok button, so one call is one whole attempt.
        click(gesture, R.id.own_gesture_ok);
    }

    @Test
    public void choosingAnAuthMethodChangesTheDefaultOnTheServer() throws Exception {
        OwnSettingActivity s = settings("zhangsan", "123456").get();
        assertEquals(2, ((ListView) s.findViewById(R.id.own_setting_control_listview)).getCount());
        // After login, row 0 is marked as the default.
        assertEquals(R.mipmap.ic_own_setting_selected, icon(marker(s, 0)));

        // Row positions and server values differ by one. Choosing row 1 here reads back as
        // defaultAuth 2 after signIn, and row 2 in the fingerprint test reads back as 3.
        assertTrue(marker(s, 1).performClick());
        assertEquals("设置成功！", awaitToast());
        assertEquals(R.mipmap.ic_own_setting_selected, icon(marker(s, 1)));
        assertEquals(R.mipmap.ic_own_setting_unselected, icon(marker(s, 0)));
        signIn("zhangsan", "123456");
        assertEquals(2, SirunAppAplication.getInstance().getmUserInfo().getDefaultAuth());
    }

    @Test
    public void gestureIsCreatedThenReset() throws Exception {
        ActivityController<OwnSettingActivity> c = settings("zhangsan", "123456");
        OwnSettingActivity s = c.get();
        // a user who has no gesture yet
        SirunAppAplication.getInstance().getmUserInfo().setSquaredPwd("");
        // Pausing and resuming makes the screen redraw its rows from the edited user info, in
        // which the gesture row's reset button is now hidden.
        c.pause().resume();
        assertEquals(View.GONE, row(s, R.id.own_setting_control_listview, 1, R.id.setting_control_item_control_reset).getVisibility());

        assertTrue(marker(s, 1).performClick());
        Intent create = awaitStarted(s);
        // Mode 1 creates a gesture, and the reset button below starts mode 2; the default 0 would
        // mean that no mode extra was sent.
        assertEquals(1, create.getIntExtra("mode", 0));
        OwnSettingGestureActivity g = start(OwnSettingGestureActivity.class, create);
        assertEquals("设置手势密码", text(g, R.id.actionbar_textview));
        // The first drawing only asks for a second one; nothing is saved until both drawings
        // match.
        draw(g, 1, 2, 3, 6, 9);
        assertEquals("请再次绘制手势密码", text(g, R.id.own_gesture_tip));
        draw(g, 1, 2, 3, 6, 9);
        assertEquals("设置成功！", awaitToast());
        assertTrue(g.isFinishing());

        c.pause().resume();
        View reset = row(s, R.id.own_setting_control_listview, 1, R.id.setting_control_item_control_reset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertTrue(reset.performClick());
        Intent again = awaitStarted(s);
        assertEquals(2, again.getIntExtra("mode", 0));
        g = start(OwnSettingGestureActivity.class, again);
        assertEquals("重置手势密码", text(g, R.id.actionbar_textview));
        // Pressing ok with no dots drawn is refused before any drawing counts as a first attempt.
        assertEquals("请绘制手势密码", clickForToast(g, R.id.own_gesture_ok));
        draw(g, 7, 5, 3);
        // The drawings 7-5-3 and 7-5-1 differ in their last dot, so the pair is refused and the
        // next two drawings form a fresh pair.
        draw(g, 7, 5, 1);
        assertEquals("两次绘制的手势不一致，请重新绘制", ShadowToast.getTextOfLatestToast());
        draw(g, 7, 5, 3);
        draw(g, 7, 5, 3);
        assertEquals("设置成功！", awaitToast());
        signIn("zhangsan", "123456");
        // The server keeps the dot numbers in drawing order as a string, so 7, 5, 3 becomes 753.
        assertEquals("753", SirunAppAplication.getInstance().getmUserInfo().getSquaredPwd());
    }

    @Test
    public void fingerprintBecomesTheDefaultOnceAFingerMatches() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted, the hardware is present, one finger is enrolled and the lock
        // screen is secure; with all of these, the list below has a third row for fingerprint.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);

        ActivityController<OwnSettingActivity> c = settings("zhangsan", "123456");
        OwnSettingActivity s = c.get();
        assertEquals(3, ((ListView) s.findViewById(R.id.own_setting_control_listview)).getCount());
        assertTrue(marker(s, 2).performClick());
        // Tapping row 2 sends the intent that starts the fingerprint screen.
        OwnSettingFigerActivity f = start(OwnSettingFigerActivity.class, awaitStarted(s));
        finger.authenticationFails();
        assertEquals("验证识别！请重新匹配", text(f, R.id.setting_finger_check_state));
        finger.authenticationSucceeds();
        assertEquals("设置成功！", awaitToast());
        assertTrue(f.isFinishing());
        // Pausing and resuming redraws the list, so the marker moves to the fingerprint row.
        c.pause().resume();
        assertEquals(R.mipmap.ic_own_setting_selected, icon(marker(s, 2)));
        signIn("zhangsan", "123456");
        assertEquals(3, SirunAppAplication.getInstance().getmUserInfo().getDefaultAuth());
    }

    @Test
    public void aPhoneWithoutTheFingerprintServiceOpensTheSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        mHome = login("zhangsan", "123456");
        click(mHome, R.id.home_own_layout);
        click(mHome, R.id.own_setting_entry);
        // The screen is only built here, not set up, because the fingerprint service has to be
        // removed from the screen's own context before setup creates the screen.
        ActivityController<OwnSettingActivity> c = Robolectric.buildActivity(OwnSettingActivity.class, awaitStarted(mHome));
        ShadowContextImpl context = Shadow.extract(c.get().getBaseContext());
        context.removeSystemService(Context.FINGERPRINT_SERVICE);
        OwnSettingActivity s = c.setup().get();
        // Even with the permission granted, the list keeps only two rows when the service is
        // missing.
        assertEquals(2, ((ListView) s.findViewById(R.id.own_setting_control_listview)).getCount());
    }

    @Test
    public void defaultNavigationAppIsOneOfTheInstalledMaps() throws Exception {
        OwnSettingActivity s = settings("zhangsan", "123456").get();
        // No map app is installed yet, so the default-navigation section is hidden.
        assertEquals(View.GONE, s.findViewById(R.id.own_setting_nav_layout).getVisibility());

        for (String name : new String[] {"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // The screen above was set up before the packages were installed, so a new one is started
        // to see them.
        s = start(OwnSettingActivity.class);
        assertEquals(View.VISIBLE, s.findViewById(R.id.own_setting_nav_layout).getVisibility());
        View second = row(s, R.id.own_setting_nav_listview, 1, R.id.setting_control_item_control_selected);
        assertEquals("高德地图", ((TextView) row(s, R.id.own_setting_nav_listview, 1, R.id.setting_control_item_name)).getText());
        assertTrue(second.performClick());
        // The choice is stored as the row's label, not as a package name.
        assertEquals("高德地图", PrefHelper.getDefultMap(s));
        assertEquals(R.mipmap.ic_own_setting_selected,
                icon(row(s, R.id.own_setting_nav_listview, 1, R.id.setting_control_item_control_selected)));
        assertEquals(R.mipmap.ic_own_setting_unselected,
                icon(row(s, R.id.own_setting_nav_listview, 0, R.id.setting_control_item_control_selected)));
    }

    @Test
    public void tripsSwitchFlipsOnTheServer() throws Exception {
        OwnSettingActivity s = settings("zhangsan", "123456").get();
        View trips = s.findViewById(R.id.own_setting_driver_switch);
        // The switch starts open for this account; the click's result arrives with the server's
        // reply, hence the wait for the closed icon.
        assertEquals(R.mipmap.ic_own_rail_open, icon(trips));
        click(s, R.id.own_setting_driver_switch);
        waitFor(() -> icon(trips) == R.mipmap.ic_own_rail_close);
        signIn("zhangsan", "123456");
        // After signIn, the status is read back from what the server now holds, 0 matching the
        // closed icon.
        assertEquals(0, PrefHelper.getTripsStatus(s));
    }

    @Test
    public void wifiHotspotShowsAndSwitchesTheCarsState() throws Exception {
        // Uses the second account, whose car's hotspot starts switched on.
        OwnSettingActivity s = settings("lisi", "654321").get();
        click(s, R.id.own_setting_wifi_layout);
        Intent intent = awaitStarted(s);
        WifiSettingTempActivity w = start(WifiSettingTempActivity.class, intent);
        View wifi = w.findViewById(R.id.rail_item_status);
        // The state is fetched after the screen starts, so the open icon has to be waited for.
        waitFor(() -> icon(wifi) == R.mipmap.ic_own_rail_open);
        click(w, R.id.rail_item_status);
        waitFor(() -> icon(wifi) == R.mipmap.ic_own_rail_close);

        // A second hotspot screen started from the same intent fetches again and finds the hotspot
        // off, so the switch changed the car's state and not just the icon.
        View again = start(WifiSettingTempActivity.class, intent).findViewById(R.id.rail_item_status);
        waitFor(() -> icon(again) == R.mipmap.ic_own_rail_close);
    }

    @Test
    public void violationsManualAndServiceLineOpen() throws Exception {
        OwnSettingActivity s = settings("zhangsan", "123456").get();
        click(s, R.id.own_setting_wz_layout);
        HomeWZWebViewActivity wz = start(HomeWZWebViewActivity.class, awaitStarted(s));
        WebView web = wz.findViewById(R.id.home_webview);
        // The violations page is loaded with the car's plate, the VIN stored at login and an empty
        // eno at the end.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("carno=沪A12345&vin=LA12TEST000000001&eno="));
        // Handing the web client a URL that ends in BackApp.html closes the screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wx.service.example/BackApp.html");
        assertTrue(wz.isFinishing());

        click(s, R.id.own_setting_book_layout);
        ElectronicInstructionActivity2 book = start(ElectronicInstructionActivity2.class, awaitStarted(s));
        click(book, R.id.car_help_back);
        assertTrue(book.isFinishing());

        click(s, R.id.own_setting_hjac_layout);
        Intent call = awaitStarted(s);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dialler receives the same digits that the login stored as the SIM id.
        assertEquals("tel:1064800000001", call.getDataString());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        OwnSettingActivity s = settings("lisi", "654321").get();
        click(s, R.id.own_setting_modify_layout);
        OwnSettingModifyPassActivity m = start(OwnSettingModifyPassActivity.class, awaitStarted(s));
        // Each row holds the old, new and confirmation passwords, then the expected toast. Each
        // row meets the earlier rules and breaks the next one; for example, abc12 has five
        // characters, one fewer than the minimum of six. The wrong old password 111111 is refused
        // by the server. The successful row must stay last because it closes the screen.
        String[][] checks = {
                {"", "abc123", "abc123", "原密码不能为空"},
                {"654321", "", "abc123", "新密码不能为空"},
                {"654321", "abc12", "abc12", "请输入6-12位数字或者字母不包含特殊字符"},
                {"654321", "abc123", "", "确认密码不能为空"},
                {"654321", "abc123", "abc124", "新密码和确认密码不一致"},
                {"111111", "abc123", "abc123", "修改密码失败，请重试！"},
                {"654321", "abc123", "abc123", "修改密码成功！"}};
        for (String[] check : checks) {
            type(m, R.id.own_modify_old_text, check[0]);
            type(m, R.id.own_modify_pass_text, check[1]);
            type(m, R.id.own_modify_surepass_text, check[2]);
            // clickForToast covers both the local checks and the server's answers.
            assertEquals(check[3], clickForToast(m, R.id.own_modify_sure));
        }
        assertTrue(m.isFinishing());

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_user_text, "lisi");
        type(login, R.id.login_pass_text, "654321");
        // The old password no longer logs in, and signIn with the new one has to reach the next
        // screen.
        assertEquals("用户名或密码错误", clickForToast(login, R.id.login_button_layout));
        signIn("lisi", "abc123");
    }

    @Test
    public void quitClosesTheMainScreenAndDropsThePushAlias() throws Exception {
        OwnSettingActivity s = settings("zhangsan", "123456").get();
        // the login addressed pushes to this user
        assertEquals(Collections.singleton("10001"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getStringSet("alias_userId", null));

        click(s, R.id.own_setting_quit_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText());
        // Cancel closes the dialog and leaves the main screen running.
        assertTrue(dialog.findViewById(R.id.dialog_cancle).performClick());
        assertFalse(dialog.isShowing());
        assertFalse(mHome.isFinishing());

        click(s, R.id.own_setting_quit_view);
        // Confirming finishes the main screen, which is waited for, and the settings screen. It
        // also leaves the alias set present but empty, so getStringSet does not fall back to null.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick());
        waitFor(() -> mHome.isFinishing());
        assertTrue(s.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("umeng_push", Context.MODE_PRIVATE)
                .getStringSet("alias_userId", null).isEmpty());
    }
}
