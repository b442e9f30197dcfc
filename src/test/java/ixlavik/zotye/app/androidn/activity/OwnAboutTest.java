/*
 * Exercises the about screen, reached through login, the me tab and its about entry. The version
 * check and the feedback form wait for toasts that come with the server's reply. The update dialog
 * is instead driven straight through notificationDataChange with a hand-built VersionDomain, so no
 * request is made. The dialog's accept button leads to a view intent on the version's download
 * URL, and the store link opens a market URI built on the app's package name.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.domian.VersionDomain;

public class OwnAboutTest extends AppCase {

    /**
     * Logs in, opens the me tab and then its about entry; follow hands back the about screen that
     * the home screen started.
     */
    private OwnAboutActivity openAbout() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        click(home, R.id.home_own_layout);
        click(home, R.id.own_about_entry);
        return follow(home, OwnAboutActivity.class);
    }

    @Test
    public void versionCheckFindsTheAppUpToDate() throws Exception {
        OwnAboutActivity about = openAbout();
        click(about, R.id.own_about_version_layout);
        assertEquals("已是最新版本", awaitToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Another version than the app's (5) offers the update; only a forced one has no way to decline. */
    @Test
    public void otherVersionOpensTheUpdateDialog() {
        OwnAboutActivity about = start(OwnAboutActivity.class);
        // Version 6 differs from the app's 5 and is not forced (flag 0), so both buttons show.
        about.notificationDataChange(version(6, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        // The URL ends in the version code set by version(), which proves that the offered
        // version's link was the one opened.
        assertEquals("http://127.0.0.1/app/download/6", update.getDataString());
        assertFalse(dialog.isShowing());

        // A lower version (4) is offered as well; force flag 1 makes the dialog non-cancelable and
        // hides the decline button.
        about.notificationDataChange(version(4, 1));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        OwnAboutActivity about = openAbout();
        click(about, R.id.own_about_fk_layout);
        OwnFacebookActivity feedback = follow(about, OwnFacebookActivity.class);
        click(feedback, R.id.own_facebook_commit);
        // The empty-content check runs locally, so its toast is already the latest one without
        // waiting.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.own_facebook_content, "导航偶尔卡顿");
        click(feedback, R.id.own_facebook_commit);
        assertEquals("提交成功，感谢您的反馈", awaitToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void marketLinkOpensTheAppsPage() throws Exception {
        OwnAboutActivity about = openAbout();
        click(about, R.id.own_about_shop_layout);
        Intent market = awaitStarted(about);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=ixlavik.zotye.app.androidn", market.getDataString());
    }

    private static VersionDomain version(int code, int force) {
        VersionDomain v = new VersionDomain();
        v.setAppVersion(code);
        v.setAppurl("http://127.0.0.1/app/download/" + code);
        v.setDescription("修复已知问题");
        v.setIsForceRenew(force);
        return v;
    }
}
