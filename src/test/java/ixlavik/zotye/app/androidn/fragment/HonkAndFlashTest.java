/*
 * Runs the honk command from the dashboard under three auth types: a PIN dialog, a gesture screen
 * and a fingerprint dialog. Before logging in, a test switches the account's defaultAuth through
 * the server's backend endpoint and expects the CHANGED body back. The outcome is always read from
 * the latest toast. pin() covers the PIN dialog steps, and signIn() keeps the main screen's
 * controller for the gesture flow.
 */
package ixlavik.zotye.app.androidn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.activity.HomeManagerActivity;
import ixlavik.zotye.app.androidn.activity.LoginActivity;
import ixlavik.zotye.app.androidn.activity.OwnSettingGestureActivity;
import ixlavik.zotye.app.androidn.utils.GetDeviceId;

/** Honk and flash from the dashboard (Home3Fragment), behind the auth type the user's defaultAuth selects. */
public class HonkAndFlashTest extends AppCase {

    /**
     * The body the backend returns when a defaultAuth change succeeds; both switches assert on it.
     */
    private static final String CHANGED = "{\"result\":1,\"srresult\":true}";

    @Test
    public void honkWithThePin() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        // An empty PIN, a wrong PIN and the right PIN 1234 each end in a different toast.
        assertEquals("请输入操作码！", pin(home, ""));
        assertEquals("认证错误", pin(home, "4321"));
        assertEquals("下发成功", pin(home, "1234"));
    }

    @Test
    public void honkWithTheGesture() throws Exception {
        // defaultAuth 2 makes honk start the gesture screen, with mode 4 in its intent.
        assertEquals(CHANGED, backend("user/10001/change/defaultAuth/2", "{}"));
        ActivityController<HomeManagerActivity> home = signIn();
        click(home.get(), R.id.home_car_blow);
        Intent intent = awaitStarted(home.get());
        assertEquals(4, intent.getIntExtra("mode", 0));
        // The main screen is paused while the gesture screen runs and resumed afterwards, and the
        // result toast is awaited only after the resume.
        home.pause();
        OwnSettingGestureActivity gesture = start(OwnSettingGestureActivity.class, intent);
        // Traces the pattern through dots 1, 4, 7, 8 and 9 before confirming.
        for (int dot : new int[] {R.id.own_gesture_1, R.id.own_gesture_4, R.id.own_gesture_7, R.id.own_gesture_8,
                R.id.own_gesture_9}) {
            click(gesture, dot);
        }
        click(gesture, R.id.own_gesture_ok);
        assertEquals(true, gesture.isFinishing());
        home.resume();
        assertEquals("下发成功", awaitToast());
    }

    @Test
    public void honkWithTheFingerprint() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The id from GetDeviceId is sent with defaultAuth 3, so the fingerprint type is set for
        // this device.
        String deviceId = new GetDeviceId(app).getCombinedId();
        assertEquals(CHANGED, backend("user/10001/change/defaultAuth/3", "{\"deviceId\":\"" + deviceId + "\"}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.USE_FINGERPRINT);
        HomeManagerActivity home = login("zhangsan", "123456");
        click(home, R.id.home_car_blow);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        // A failed match shows the retry text in the dialog; a later success closes it and sends
        // the honk.
        fingerprints.authenticationFails();
        assertEquals("验证识别！请重新匹配",
                ((TextView) dialog.findViewById(R.id.setting_finger_check_state)).getText().toString());
        fingerprints.authenticationSucceeds();
        assertEquals(false, dialog.isShowing());
        assertEquals("下发成功", awaitToast());
        // the finger dialog's cancel lets the sensor go: a later touch honks nothing
        click(home, R.id.home_car_blow);
        // Cancelling the new finger dialog stops listening, so a simulated success throws because
        // no authentication is pending.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.setting_finger_check_button).performClick());
        assertThrows(IllegalStateException.class, fingerprints::authenticationSucceeds);
    }

    /** Taps honk, enters the PIN in its dialog and returns the toast that follows. */
    private static String pin(HomeManagerActivity home, String pin) throws Exception {
        // Counting toasts first lets waitFor wait for a new toast rather than one left by an
        // earlier call.
        int toasts = ShadowToast.shownToastCount();
        click(home, R.id.home_car_blow);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.control_pin_edit)).setText(pin);
        dialog.findViewById(R.id.control_pin_sure).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The dialog is closed whatever the outcome.
        assertEquals(false, dialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login screen, keeping the main screen's controller to pause and resume it. */
    private static ActivityController<HomeManagerActivity> signIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_user_text, "zhangsan");
        type(login, R.id.login_pass_text, "123456");
        click(login, R.id.login_button_layout);
        // Returns the controller rather than the activity, so the caller can pause and resume the
        // main screen.
        return Robolectric.buildActivity(HomeManagerActivity.class, awaitStarted(login)).setup();
    }
}
