package ixlavik.zotye.app.androidn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import ixlavik.zotye.app.androidn.activity.HomeManagerActivity;
import ixlavik.zotye.app.androidn.activity.LoginActivity;
import server.StubServer;

/**
 * Base of the job tests: a fresh stand-in backend for each test, on the port that the settings web.url and
 * ubi.url (pom.xml) point at, and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected StubServer server;

    @Before
    public void startBackend() {
        server = StubServer.start(Integer.getInteger("stub.port"));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the replies of the backend arrive on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the next toast and returns its text. */
    public static String awaitToast() throws Exception {
        final int before = ShadowToast.shownToastCount();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another one, and returns its intent. */
    public static Intent awaitStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent());
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), activity);
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        return controller.get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Logs in through the login screen as a user would, and returns the main screen it opens. */
    public static HomeManagerActivity login(String name, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_user_text, name);
        type(login, R.id.login_pass_text, password);
        click(login, R.id.login_button_layout);
        Intent home = awaitStarted(login);
        return Robolectric.buildActivity(HomeManagerActivity.class, home).setup().get();
    }

    /** Logs in and opens the driver tab once the service list, which its trip page needs, has come. */
    public static HomeManagerActivity driverTab(String name, String password) throws Exception {
        HomeManagerActivity home = login(name, password);
        waitFor(() -> SirunAppAplication.getInstance().getmAllServiceDomains() != null);
        click(home, R.id.home_driver_layout);
        return home;
    }
}
