/*
 * Shows a pushed message as a system notification. The "body" extra is parsed as JSON into a
 * UMessage, and that message's text is parsed again with fastjson into a MessageDomain. That
 * object supplies the notification text and travels in the intent that opens
 * OwnMessageDetailActivity when the notification is tapped. After posting, the message is reported
 * to Umeng tracking as clicked. Any failure along the way is caught and logged, so a malformed
 * payload posts no notification.
 */
package ixlavik.zotye.app.androidn.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.activity.OwnMessageDetailActivity;
import ixlavik.zotye.app.androidn.domian.MessageDomain;

import org.json.JSONObject;

/**
 * <strong>自定义通知</strong><br>
 * 友盟消息服务的广播
 */
public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = MyPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            //可以通过"body"取得消息体
            String message = intent.getStringExtra("body");
            // A payload that is not valid JSON throws here, and the catch below turns it into a
            // log line.
            org.json.JSONObject body = new org.json.JSONObject(message);
            UMessage msg = new UMessage(body);
            UmLog.d(TAG, "message=" + message);      //消息体
            UmLog.d(TAG, "custom=" + msg.custom);    //自定义消息的内容
            UmLog.d(TAG, "title=" + msg.title);      //通知标题
            UmLog.d(TAG, "text=" + msg.text);        //通知内容

            // 构造消息对象
            MessageDomain messageDomain = com.alibaba.fastjson.JSONObject.parseObject(msg.text, MessageDomain.class);
            // The content, not msg.text, becomes the visible notification text. If the text does
            // not parse into a MessageDomain, the exception is caught below.
            String contentText = messageDomain.getContent();
            Intent intent_ = new Intent(context, OwnMessageDetailActivity.class);
            Bundle bundle = new Bundle();
            // putSerializable requires MessageDomain to be Serializable. The detail screen gets
            // the whole parsed object under the "message_domain" key.
            bundle.putSerializable("message_domain", messageDomain);
            intent_.putExtras(bundle);
            //FLAG_ACTIVITY_NEW_TASK: 如果设置，这个Activity会成为历史堆栈中一个新任务的开始。一个任务（从启动它的Activity到下一个任务中的Activity）定义了用户可以迁移的活动。任务可以移动到前台和后台;在一个特定的任务中的所有活动总是保持在一起。这个标志一般用在activity返回结果给调用者的情形。
            //FLAG_ACTIVITY_CLEAR_TOP:如果设置，并且这个Activity已经在当前的Task中运行，因此，不再是重新启动一个这个Activity的实例，而是在这个Activity上方的所有其他Activity都将关闭，然后这个Intent会作为一个新的Intent投递到老的Activity（现在位于顶端）中。
            //注意：这个标志一般和FLAG_ACTIVITY_NEW_TASK一同使用。另外，如果这个Activity的启动模式是“standard”的话，它也会被关闭，然后一个新的实例会被启动来接受这个Intent。
            intent_.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 and FLAG_CANCEL_CURRENT replace the previous pending intent, so a tap
            // always carries the extras of the newest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification.Builder builder = new Notification.Builder(context)
                    // 设置小图标
                    .setSmallIcon(R.mipmap.ic_launcher)
                    // 设置通知标题
                    .setContentTitle(msg.title)
                    // 设置通知内容
                    .setContentText(contentText)
                    // 设置点击跳转
                    .setContentIntent(pendingIntent)
                    // 设置自动清除
                    .setAutoCancel(true)
                    // 设置声音、震动提醒
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            Notification notify = builder.getNotification();
            NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            // The fixed id 1 makes each new push replace the previous notification instead of
            // stacking.
            manager.notify(1, notify);

            boolean isClickOrDismissed = true;
            if (isClickOrDismissed) {
                // 对自定义消息的点击统计
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            } else {
                // 对自定义消息的忽略统计
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
            }
        } catch (Exception e) {
            // Only the exception message is logged, with no stack trace.
            UmLog.e(TAG, e.getMessage());
        }
    }
}
