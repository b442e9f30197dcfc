/*
 * Drives the login screen through the shared AppCase helpers, using the backend's two test
 * accounts. A good login lands on the main screen. It stores the token, user id, VIN, PIN, SIM id
 * and model in PrefHelper, and sets the application's user info and A12 flag; a second login
 * replaces them. Empty fields are refused before anything is sent, and a wrong password shows the
 * server's reason. The remember-me toggle is written the moment it is tapped.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.utils.PrefHelper;

public class LoginTest extends AppCase {

    @Test
    public void loginOpensTheMainScreen() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        SirunAppAplication app = SirunAppAplication.getInstance();
        assertFalse(PrefHelper.getTokenId(home).isEmpty());
        assertEquals("10001", PrefHelper.getUserId(home));
        assertEquals("zhangsan", app.getmUserInfo().getUserName());
        assertEquals("LA12TEST000000001", PrefHelper.getVehicleVin(home));
        assertEquals("1234", PrefHelper.getVehiclePin(home));
        assertEquals("1064800000001", PrefHelper.getSimId(home));
        assertEquals("A12", PrefHelper.getVehicleMode(home));
        assertTrue(app.ismIsA12());

        // a T600's service list has no A12 service: the flag follows the list of the car now logged in
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the main screen asked for permissions: that start is not the next login's
        }
        // A second account logs in on the same application, so the checks below show that the
        // stored car and the A12 flag were replaced rather than kept from the first login.
        home = login("lisi", "654321");
        assertEquals("LT600TEST00000002", PrefHelper.getVehicleVin(home));
        assertFalse(app.ismIsA12());
    }

    @Test
    public void emptyFieldsSendNothingAndAWrongPasswordShowsTheReason() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_button_layout);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_user_text, "zhangsan");
        click(login, R.id.login_button_layout);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The loading dialog stays hidden because both empty-field checks return before any
        // request goes out.
        assertFalse(login.getmLoadingDialog().isShowing());

        type(login, R.id.login_pass_text, "654321");
        click(login, R.id.login_button_layout);
        // This uses awaitToast rather than the latest toast, because this message only arrives
        // with the server's reply.
        assertEquals("用户名或密码错误", awaitToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login stores no token, and PrefHelper reads that back as an empty string.
        assertEquals("", PrefHelper.getTokenId(login));
    }

    @Test
    public void rememberMeIsSavedAtOnceAndFillsInTheNameOnTheNextStart() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The toggle is tapped before any login, yet the setting is already in PrefHelper, not
        // only after a successful login.
        click(login, R.id.login_remember_layout);
        assertTrue(PrefHelper.getIsRemember(login));
        type(login, R.id.login_user_text, "zhangsan");
        type(login, R.id.login_pass_text, "123456");
        click(login, R.id.login_button_layout);
        awaitStarted(login);

        LoginActivity next = start(LoginActivity.class);
        assertEquals("zhangsan", text(next, R.id.login_user_text));
        // Only the name is filled back in; the password field starts empty.
        assertEquals("", text(next, R.id.login_pass_text));
        click(next, R.id.login_remember_layout);
        assertFalse(PrefHelper.getIsRemember(next));
        // With remember-me off again, a new login screen no longer fills in the name.
        assertEquals("", text(start(LoginActivity.class), R.id.login_user_text));
    }

    private static String text(LoginActivity login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }
}
