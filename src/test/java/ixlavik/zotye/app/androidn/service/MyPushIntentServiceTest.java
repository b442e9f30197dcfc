/*
 * Checks that a push message handled by MyPushIntentService becomes a notification whose tap opens
 * OwnMessageDetailActivity showing the message content. The helpers build the nested JSON intent,
 * run the service synchronously, fire the notification's content intent and read the content view
 * of the screen it opens. Each test then asserts on what Robolectric's shadow NotificationManager
 * recorded, looked up under id 1.
 */
package ixlavik.zotye.app.androidn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.activity.OwnMessageDetailActivity;

/** A push message as the push service hands it over: its JSON in the "body" extra, the message itself in "text". */
public class MyPushIntentServiceTest extends AppCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static void push(String title, String text) {
        JSONObject body = new JSONObject();
        body.put("title", title);
        body.put("text", text);
        JSONObject message = new JSONObject();
        message.put("body", body);
        // There are two layers of JSON: the extra holds an object whose "body" has title and text,
        // and text is itself the JSON from content(), or any string for a malformed message.
        Intent intent = new Intent().putExtra("body", message.toJSONString());
        // handleIntent runs onHandleIntent on the test thread, so the notification already exists
        // when push returns.
        Robolectric.buildIntentService(MyPushIntentService.class, intent).create().handleIntent();
    }

    private static String content(String content) {
        JSONObject message = new JSONObject();
        message.put("content", content);
        return message.toJSONString();
    }

    /** Taps the notification and returns the message screen it opens. */
    private OwnMessageDetailActivity tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // Sending the PendingIntent records the start on the application instead of launching
        // anything; this pops that recorded intent.
        Intent open = shadowOf(app).getNextStartedActivity();
        // setup runs create, start and resume, so the content view is filled before it is read.
        return Robolectric.buildActivity(OwnMessageDetailActivity.class, open).setup().get();
    }

    private static String shown(OwnMessageDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.message_detail_content)).getText().toString();
    }

    @Test
    public void pushShowsANotificationThatOpensTheMessage() throws Exception {
        push("保养提醒", content("您的爱车已行驶8765公里，请及时保养"));
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("保养提醒", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的爱车已行驶8765公里，请及时保养", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("您的爱车已行驶8765公里，请及时保养", shown(tap(shown)));
    }

    /** A later message takes the place of the one shown and its tap opens the later content; a text that is not a message shows nothing. */
    @Test
    public void laterPushReplacesTheNotificationAndABadOneShowsNothing() throws Exception {
        push("车门提醒", content("车门未锁"));
        push("围栏提醒", content("车辆驶出围栏"));
        // A count of 1 after two pushes means the second post replaced the first under the same
        // id.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("车辆驶出围栏", shown(tap(shadowOf(notifications).getNotification(1))));

        // Clearing first makes the empty check below reflect only the malformed push.
        notifications.cancelAll();
        // This is plain text, not the {"content": ...} JSON, so the service posts nothing.
        push("围栏提醒", "车辆驶出围栏");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
