/*
 * Simulates pushes by starting PushMessagingService with a String discussionId and a message. It
 * then checks whether an open DiscussionActivity reloaded its comments or whether a notification
 * was posted. The shadow notification manager is read per test, and a notification's pending
 * intent is followed into MainActivity to see which discussion it opens. texts flattens a view
 * tree into text so new comments can be searched for.
 */
package ua.valdeza.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

import io.reactivex.Observable;

import ua.valdeza.R;
import ua.valdeza.ValdeZaApplication;
import ua.valdeza.Services;
import ua.valdeza.Wait;
import ua.valdeza.activitys.DiscussionActivity;
import ua.valdeza.activitys.MainActivity;
import ua.valdeza.models.DiscussionComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push about a new comment refreshes the open discussion, else notifies and opens it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void pushForTheOpenDiscussionReloadsItsComments() {
        // The discussion screen is opened with a long id, while pushes carry the id as a String,
        // so the service has to match the two.
        ActivityController<DiscussionActivity> controller = Robolectric.buildActivity(DiscussionActivity.class,
                new Intent(app, DiscussionActivity.class).putExtra("discussionId", 3L)).setup();
        DiscussionActivity activity = controller.get();
        final ViewGroup comments = activity.findViewById(R.id.comment_container);
        final TextView badge = activity.findViewById(R.id.newsfeed_postbar_comments);
        // Discussion 3 starts with one comment, both as a view and in the badge.
        assertTrue(Wait.until(() -> comments.getChildCount() == 1 && "1".equals(badge.getText().toString())));

        // An expert answers on the server meanwhile.
        DiscussionComment comment = new DiscussionComment();
        comment.setCreatorId(13);
        comment.setMessage("Spray again after the rain");
        // The comment is added straight through the service, so the open screen learns of it only
        // through a push.
        ValdeZaApplication.service.addComment(3, comment).blockingFirst();
        Wait.settle();
        // Settling first shows that the screen does not refresh by itself.
        assertFalse(texts(comments).contains("Spray again after the rain"));

        // A push about another discussion does not reload this one: it is notified instead.
        push("5", "Another answer");
        // A push for discussion 5 while discussion 3 is open posts a notification and leaves this
        // screen unchanged.
        assertEquals(1, notifications.size());

        push("3", "New answer");
        assertTrue(Wait.until(() -> texts(comments).contains("Spray again after the rain")));
        assertEquals("2", badge.getText().toString());
        // Still one notification: the push for the open discussion reloaded it and did not notify.
        assertEquals(1, notifications.size());
        controller.pause().stop().destroy();
    }

    @Test
    public void pushThatComesBeforeTheDiscussionWaitsForIt() {
        // getDiscussion never answers, so the discussion is open but never loaded when the push
        // arrives.
        Services.answer("getDiscussion", Observable.never());
        ActivityController<DiscussionActivity> controller = Robolectric.buildActivity(DiscussionActivity.class,
                new Intent(app, DiscussionActivity.class).putExtra("discussionId", 3L)).setup();
        push("3", "New answer");
        Wait.settle();
        // The push matches the open discussion's id even before its content loaded, so nothing is
        // notified and nothing is added.
        assertEquals(0, notifications.size());
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.comment_container)).getChildCount());
        // a refresh that broke off would have left the progress shown
        assertEquals(View.GONE, controller.get().findViewById(R.id.progress_layout).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void pushForAClosedDiscussionNotifiesAndTheNotificationOpensIt() {
        push("5", "An expert answered");

        List<Notification> all = notifications.getAllNotifications();
        assertEquals(1, all.size());
        Notification notification = all.get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("An expert answered", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's content intent must start an activity and not a service or broadcast.
        ShadowPendingIntent pending = shadowOf(notification.contentIntent);
        assertTrue(pending.isActivityIntent());
        Intent intent = pending.getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The id reaches MainActivity as the same String extra the push carried.
        assertEquals("5", intent.getStringExtra("discussionId"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent opened = null;
        // The loop drains the whole queue and keeps the last DiscussionActivity intent, unlike
        // nextDiscussion, which stops at the first.
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(DiscussionActivity.class.getName())) {
                opened = next;
            }
        }
        // MainActivity turned the String "5" into the long 5.
        assertEquals(5L, opened.getLongExtra("discussionId", 0));
        main.pause().stop().destroy();
    }

    private void push(String discussionId, String message) {
        Intent intent = new Intent(app, PushMessagingService.class)
                .putExtra("discussionId", discussionId).putExtra("message", message);
        // startCommand delivers the intent as a started command with flags 0 and start id 1.
        Robolectric.buildService(PushMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Each TextView's text is followed by a newline, and groups concatenate their children depth
     * first. Any other view contributes an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
