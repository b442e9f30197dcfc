/*
 * Tests the main screen: the fragments it holds for each account kind, tab switching and
 * selection, quitting on a double back press or on the quit broadcast, and the update flow.
 * updateDialog waits for the version dialog and checks its fixed text, and answerStorage presses
 * its "确定", checks the storage request that follows, then delivers the given answer. The update
 * test edits the server state's "app" object before logging in, so the version reply reports a
 * newer, then a forced, release.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipFile;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.fragment.Home3Fragment;
import ixlavik.zotye.app.androidn.fragment.HomeCar2Fragment;
import ixlavik.zotye.app.androidn.fragment.HomeControl2Fragment;
import ixlavik.zotye.app.androidn.fragment.HomeDriverFragment;
import ixlavik.zotye.app.androidn.fragment.HomeMaintainFragment;
import ixlavik.zotye.app.androidn.fragment.HomeOwnFragment;

public class HomeManagerActivityTest extends AppCase {

    /**
     * Order matters: the requested permissions are compared to this array in order, and the
     * answers are delivered in the same order.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Classes in the fragment manager's order, which the first test expects to equal the tab
     * order.
     */
    private static List<Class<?>> tabs(HomeManagerActivity home) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            classes.add(f.getClass());
        }
        return classes;
    }

    private static String tab3(HomeManagerActivity home) {
        return ((TextView) home.findViewById(R.id.home_manager_tab3_view)).getText().toString();
    }

    private static boolean back(HomeManagerActivity home) {
        // Returns onKeyDown's result; true means the screen took the back key.
        return home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The update dialog, once the version reply has come; its "确定" asks for storage. */
    private static AlertDialog updateDialog(HomeManagerActivity home) throws Exception {
        // The dialog appears only after the version reply, so the wait needs both an existing and
        // a showing dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题，优化远程控制体验", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    private static void answerStorage(HomeManagerActivity home, AlertDialog dialog, int answer) {
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // Idling runs the work the click posts, so the permission request exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears intents started so far, so an intent read later comes after the answer.
        shadowOf(home).clearNextStartedActivities();
        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The storage request must use request code 2000 and ask for both permissions.
        assertEquals(2000, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Granting on the application as well makes later permission checks pass, not only the
            // result callback.
            shadowOf(home.getApplication()).grantPermissions(STORAGE);
        }
        home.onRequestPermissionsResult(2000, STORAGE, new int[] {answer, answer});
    }

    @Test
    public void a12MainScreenSwitchesTabsAndQuitsOnBackTwice() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        assertEquals(Arrays.asList(Home3Fragment.class, HomeDriverFragment.class, HomeCar2Fragment.class,
                HomeControl2Fragment.class, HomeOwnFragment.class), tabs(home));
        assertEquals("车况", tab3(home));
        ViewPager pager = home.findViewById(R.id.home_manager_pager);
        int[] ids = {R.id.home_layout, R.id.home_driver_layout, R.id.home_car_layout, R.id.home_control_layout, R.id.home_own_layout};
        // Visiting 2, 3, 4, 1 and 0 makes every click move to another tab; after each, only the
        // clicked tab is selected and the pager shows its page.
        for (int i : new int[] {2, 3, 4, 1, 0}) {
            click(home, ids[i]);
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < ids.length; j++) {
                assertEquals(i == j, home.findViewById(ids[j]).isSelected());
            }
        }
        // The stand-in answers version 5, the app's own: once the tabs have their replies, no dialog.
        View car = home.getSupportFragmentManager().getFragments().get(2).getView();
        waitFor(() -> ((ListView) car.findViewById(R.id.car_malfunction_listview)).getAdapter() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The first back is taken and only shows the hint; the second finishes the screen.
        assertTrue(back(home));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertTrue(back(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void t600HasTheMaintenanceTabAndTheQuitBroadcastClosesIt() throws Exception {
        HomeManagerActivity home = login("lisi", "654321");
        // The second account's third tab is the maintenance fragment and is labelled to match.
        assertEquals(HomeMaintainFragment.class, tabs(home).get(2));
        assertEquals("保养", tab3(home));
        home.sendBroadcast(new Intent("quit_app_close"));
        // The broadcast is delivered asynchronously, hence the wait for finishing.
        waitFor(home::isFinishing);
    }

    @Test
    public void aNewVersionAsksForStorageAndDownloadsTheApp() throws Exception {
        JSONObject app = server.state().getJSONObject("app");
        // Setting appVersion to 6 makes the version reply newer than the app.
        app.put("appVersion", 6);
        // Location was granted before, so storage is the one thing the screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        HomeManagerActivity home = login("zhangsan", "123456");
        // An optional update may be put off; refusing storage downloads nothing.
        AlertDialog dialog = updateDialog(home);
        // A non-forced update keeps its cancel button visible.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        answerStorage(home, dialog, PackageManager.PERMISSION_DENIED);
        assertEquals("您未开启权限，请在设置中开启读写权限。", ShadowToast.getTextOfLatestToast());
        // one of the pair granted and the other refused tells it once
        int toasts = ShadowToast.shownToastCount();
        // A mixed answer, one granted and one denied, must add exactly one toast.
        home.onRequestPermissionsResult(2000, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // No update.apk exists in the app's external files directory after a refusal.
        File apk = new File(home.getExternalFilesDir(null), "update.apk");
        assertFalse(apk.exists());

        // A forced one has no "取消"; with storage granted the app is downloaded and handed to the installer.
        app.put("isForceRenew", 1);
        // A second main screen is built directly, without logging in again, so it fetches the
        // version with isForceRenew set.
        home = Robolectric.buildActivity(HomeManagerActivity.class).setup().get();
        dialog = updateDialog(home);
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        answerStorage(home, dialog, PackageManager.PERMISSION_GRANTED);
        // The downloaded package is handed over in a VIEW intent with the Android package MIME
        // type.
        Intent install = awaitStarted(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is a zip whose version.txt begins with the version set on the server, 6;
        // the zip is closed when the block ends.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("6", new Scanner(zip.getInputStream(zip.getEntry("version.txt")), "UTF-8").nextLine());
        }
    }
}
