/*
 * Turns an incoming push into either a live refresh or a system notification. onMessageReceived
 * reads discussionId from the data payload. If MainActivity's static flags say that same
 * discussion is open, a MessageEvent goes to EventBus subscribers and nothing is shown. Otherwise
 * a notification on the "comments" channel carries the id back to MainActivity.
 */
package ua.valdeza.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

import ua.valdeza.R;
import ua.valdeza.activitys.MainActivity;

/**
 * Receives the push about a new comment. The open discussion is refreshed through a MessageEvent;
 * otherwise a notification opens the discussion through MainActivity.pushHandler.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String discussionId = remoteMessage.getData().get("discussionId");
        // Pushes whose data has no discussionId are dropped without any notice.
        if (discussionId == null) return;

        // Both static flags must match, so an open discussion with a different id still gets a
        // notification.
        if (MainActivity.isDiscussionOpen && MainActivity.openDiscussionId == Long.parseLong(discussionId)) {
            EventBus.getDefault().post(new MessageEvent(MainActivity.openDiscussionId));
            return;
        }

        Intent intent = new Intent(this, MainActivity.class);
        // With SINGLE_TOP, a MainActivity already on top receives this intent instead of a second
        // instance being started. The id is put as the push's string, not as a long.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("discussionId", discussionId);
        // The id cast to int is both the request code and, below, the notification id. A newer
        // push for discussion 42 therefore replaces its earlier notification, and
        // FLAG_UPDATE_CURRENT refreshes the extras of the existing pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) Long.parseLong(discussionId), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "comments")
                .setSmallIcon(R.drawable.ic_my_request_send_post)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(remoteMessage.getData().get("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on, and creating the "comments" channel again reuses
        // the existing one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("comments", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify((int) Long.parseLong(discussionId), builder.build());
    }
}
