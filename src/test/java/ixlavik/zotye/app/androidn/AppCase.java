package ixlavik.zotye.app.androidn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixlavik.zotye.app.androidn.activity.HomeManagerActivity;
import ixlavik.zotye.app.androidn.activity.LoginActivity;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import server.StubServer;

/**
 * Base of the job tests: a fresh stand-in backend for each test, on the port that the settings web.url and
 * ubi.url (pom.xml) point at, and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected StubServer server;

    @Before
    public void startBackend() throws Exception {
        server = StubServer.start(Integer.getInteger("stub.port"));
        // each test is a new process with new folders: FileProvider must not keep an earlier test's roots
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopBackend() throws Exception {
        // the test's requests and their callbacks end with it, as they would with its process: none of them
        // runs on into the next test
        Field field = com.loopj.android.http.AsyncHttpClient.class.getDeclaredField("threadPool");
        field.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(SirunHttpClient.getClient());
        waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        server.stop();
    }

    /** Runs the main looper until the condition holds: the replies of the backend arrive on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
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

    /** Waits until the activity starts the given screen, then builds that screen from the intent it was given. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        Intent next = awaitStarted(from);
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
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
        Intent home;
        do { // skips what earlier screens started, such as their permission requests
            home = awaitStarted(login);
        } while (home.getComponent() == null || !home.getComponent().getClassName().equals(HomeManagerActivity.class.getName()));
        return Robolectric.buildActivity(HomeManagerActivity.class, home).setup().get();
    }

    /** Runs the tap that asks for an SMS code, and returns the code the stand-in sent to the phone. */
    public static String smsCode(String phone, Runnable tap) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            tap.run();
            Matcher[] m = new Matcher[1];
            waitFor(() -> (m[0] = Pattern.compile("stub sms " + phone + " (\\d+)").matcher(seen.toString())).find());
            return m[0].group(1);
        } finally {
            System.setOut(out);
            out.print(seen);
        }
    }

    /** Posts a JSON body to the stand-in backend as another client of the account would; returns the answer. */
    public String backend(String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Logs in and opens the driver tab once the service list, which its trip page needs, has come. */
    public static HomeManagerActivity driverTab(String name, String password) throws Exception {
        HomeManagerActivity home = login(name, password);
        waitFor(() -> SirunAppAplication.getInstance().getmAllServiceDomains() != null);
        click(home, R.id.home_driver_layout);
        return home;
    }
}
