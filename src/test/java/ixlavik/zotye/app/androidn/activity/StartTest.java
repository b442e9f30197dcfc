/*
 * Checks the welcome screen's timed hand-off: left running, it starts the login screen, and paused
 * and stopped before the delay ends, it starts nothing.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcomeScreenLeadsToLogin() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits 2.5 s of real time rather than advancing Robolectric's scheduler, so the welcome
        // screen's delayed start must fire within that window.
        Thread.sleep(2500);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingTheWelcomeScreenBringsNoLoginUp() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Stopping right after setup, before the delay ends, must cancel the pending start of the
        // login screen.
        welcome.pause().stop();
        Thread.sleep(2500);
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }
}
