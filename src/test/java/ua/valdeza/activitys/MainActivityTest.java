/*
 * Drives MainActivity through its Robolectric lifecycle against the test application's server and
 * local database, then checks the screen, the stored data and the activities it starts. Background
 * work is awaited with Wait.until, which polls a condition, or Wait.settle before anything is
 * asserted. Started intents are read from the activity's shadow queue. nextDiscussion drains that
 * queue up to the first DiscussionActivity intent, and assertOpens builds on it. assertOnlyTab
 * checks the four tab fragments together with the parallel text, icon and drawable arrays by tab
 * index. The test that swaps the RxJava error handler restores it in a finally block so later
 * tests keep the default.
 */
package ua.valdeza.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.PublishSubject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import ua.valdeza.ImagePathBuilder;
import ua.valdeza.R;
import ua.valdeza.Services;
import ua.valdeza.TestValdeZaApplication;
import ua.valdeza.ValdeZaApplication;
import ua.valdeza.Wait;
import ua.valdeza.models.Culture;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.LocalityTypes;
import ua.valdeza.models.Problem;
import ua.valdeza.models.Vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (tabs, reference-data sync, image host, "my requests" after a creation) and the link and push intents. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The five tab arrays are parallel and indexed 0 to 3 as all requests, my requests, favourites
     * and shopping cart. This is the same order as the fragments array in assertOnlyTab, so adding
     * a tab means extending every one of them.
     */
    private static final int[] TAB_LAYOUTS = {R.id.layout_all_request, R.id.layout_my_request, R.id.layout_favourite, R.id.layout_shopping_cart};
    private static final int[] TAB_TEXTS = {R.id.tv_all_request, R.id.tv_my_request, R.id.tv_favourite, R.id.tv_shopping_cart};
    private static final int[] TAB_ICONS = {R.id.img_all_request, R.id.img_my_request, R.id.img_favourite, R.id.img_shopping_cart};
    private static final int[] ICONS_SELECTED = {R.drawable.ic_tabbar_all_requests_selected, R.drawable.ic_tabbar_my_requests_selected,
            R.drawable.ic_tabbar_favorites_selected, R.drawable.ic_tabbar_shopping_cart_selected};
    private static final int[] ICONS_DEFAULT = {R.drawable.ic_tabbar_all_requests_default, R.drawable.ic_tabbar_my_requests_default,
            R.drawable.ic_tabbar_favorites_default, R.drawable.ic_tabbar_shopping_cart_default};

    @Test
    public void startShowsTabsSwitchesThemAndSyncsReferenceData() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // The counts are what the test server's reference data holds: 3 vendors, 3 locality types,
        // 10 cultures and 7 problems. The sync runs in the background, so the counts are polled,
        // and the host is awaited until it is non-empty.
        assertTrue(Wait.until(() -> count(Vendor.class) == 3 && count(LocalityTypes.class) == 3
                && count(Culture.class) == 10 && count(Problem.class) == 7 && !ImagePathBuilder.imageHost.isEmpty()));
        String host = TestValdeZaApplication.server.imageHost();
        assertEquals(host, ImagePathBuilder.imageHost);
        // The image host is held in a static field and also persisted in the default shared
        // preferences under "imageHost", so both places must match the server's value.
        assertEquals(host, PreferenceManager.getDefaultSharedPreferences(activity).getString("imageHost", null));
        // the filter panel's locality-type buttons show once the sync has stored the types
        ViewGroup types = activity.findViewById(R.id.locality_types);
        assertTrue(Wait.until(() -> types.getChildCount() == 3));

        View toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.logo).getVisibility());
        assertEquals(activity.getString(R.string.tab_all_requests), ((TextView) activity.findViewById(R.id.tv_all_request)).getText().toString());
        assertEquals(activity.getString(R.string.tab_my_requests), ((TextView) activity.findViewById(R.id.tv_my_request)).getText().toString());
        assertOnlyTab(activity, 0);
        // A plain start carries no link or push, so no discussion may be opened.
        assertNull(nextDiscussion(activity));

        // The sequence visits every tab, returns to the first, and then jumps from tab 0 straight
        // to tab 3. Settling after each click lets the fragment transaction finish before the
        // check.
        for (int tab : new int[]{1, 2, 3, 0, 3}) {
            activity.findViewById(TAB_LAYOUTS[tab]).performClick();
            Wait.settle();
            assertOnlyTab(activity, tab);
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void createdDiscussionShowsOnlyMyRequests() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Wait.settle();

        // The add button lives in the list fragment tagged "posts", not in the activity's own
        // layout. Request code 11 is the code the result below is matched against.
        activity.getSupportFragmentManager().findFragmentByTag("posts").getView()
                .findViewById(R.id.fab_add_discussion).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddDiscussionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(11, started.requestCode);

        // Coming back without a new discussion changes nothing.
        controller.pause();
        // The result is delivered between pause and resume, as it is when the user returns from
        // another activity.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        Wait.settle();
        assertOnlyTab(activity, 0);

        controller.pause();
        // RESULT_OK with an empty intent is enough to switch to tab 1. No extras are read for the
        // switch.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        controller.resume();
        Wait.settle();
        assertOnlyTab(activity, 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void deepLinkWithHashOnlyOpensTheDiscussionLoadedByHash() {
        // The link carries only a hash, so the discussion screen must resolve the id itself. The
        // test data pairs this hash with discussion 3, which is fetched below as the expected
        // content.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("valdeza://discussion?hash=c3d2e5a7b9d10003"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link).setup();
        Intent opened = nextDiscussion(main.get());
        assertEquals("c3d2e5a7b9d10003", opened.getStringExtra("discussionHash"));
        // The id extra must be absent, not 0.
        assertFalse(opened.hasExtra("discussionId"));

        ActivityController<DiscussionActivity> controller = Robolectric.buildActivity(DiscussionActivity.class, opened).setup();
        DiscussionActivity activity = controller.get();
        Discussion expected = ValdeZaApplication.service.getDiscussion(3).blockingFirst();
        final TextView description = activity.findViewById(R.id.description_of_problem);
        final ViewGroup comments = activity.findViewById(R.id.comment_container);
        // Description and comments are awaited together, so the check passes only once both have
        // arrived.
        assertTrue(Wait.until(() -> expected.getDescription().equals(description.getText().toString()) && comments.getChildCount() > 0));
        assertEquals(expected.getAddress(), ((TextView) activity.findViewById(R.id.location)).getText().toString());
        // The title shows the id the hash resolved to, although the intent carried none.
        assertEquals("Request #3", ((TextView) activity.findViewById(R.id.toolbar).findViewById(R.id.title)).getText().toString());
        // Comments are fetched by the id the hash resolved to: discussion 3 has one expert comment.
        assertEquals("1", ((TextView) activity.findViewById(R.id.newsfeed_postbar_comments)).getText().toString());
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void linksAndPushExtrasOpenTheDiscussionAtStartAndAsNewIntents() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("valdeza://discussion?hash=c3d2e5a7b9d10003&discussionId=3"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        assertOpens(controller.get(), 3, "c3d2e5a7b9d10003");

        // A push delivers the id as a String extra, yet assertOpens reads a long. The activity has
        // to convert "5" into 5L before it starts the discussion.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("discussionId", "5");
        ActivityController<MainActivity> pushed = Robolectric.buildActivity(MainActivity.class, push).setup();
        assertOpens(pushed.get(), 5, null);
        pushed.pause().stop().destroy();

        // singleTop: the running instance gets the next link or push through onNewIntent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("valdeza://discussion?hash=d4c3f6b8cae20004&discussionId=4")));
        assertOpens(controller.get(), 4, "d4c3f6b8cae20004");
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("discussionId", "6"));
        assertOpens(controller.get(), 6, null);
        // An opaque URI opens nothing; an id that is not a number is left to the hash.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("valdeza:discussion")));
        assertNull(nextDiscussion(controller.get()));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("valdeza://discussion?hash=d4c3f6b8cae20004&discussionId=4x")));
        // 0 is the default of getLongExtra, so an id of "4x" leads to no discussionId extra at all
        // while the hash is still passed on.
        assertOpens(controller.get(), 0, "d4c3f6b8cae20004");
        controller.pause().stop().destroy();
    }

    @Test
    public void recreatedActivityKeepsOneOfEachTabAndDoesNotOpenItsLinkAgain() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("valdeza://discussion?hash=c3d2e5a7b9d10003&discussionId=3"));
        // Each assertOpens also checks that nothing else was queued, so the link opens exactly one
        // discussion.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        assertOpens(controller.get(), 3, "c3d2e5a7b9d10003");
        // Tab 2 is chosen before recreating. After recreation tab 0 shows again, so the selection
        // is not carried over.
        controller.get().findViewById(TAB_LAYOUTS[2]).performClick();
        Wait.settle();

        // recreate rebuilds the activity from saved state with the same launching intent, so the
        // link is still present and must not start a second discussion.
        controller.recreate();
        MainActivity activity = controller.get();
        Wait.settle();
        assertNull(nextDiscussion(activity));
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.container) tabs.add(fragment);
        }
        // Restored fragments and new ones share the container. Equality with the four fields, in
        // order, proves there is exactly one of each and that the fields point at the restored
        // instances.
        assertEquals(Arrays.asList(activity.allDiscussionsFragment, activity.myDiscussionsFragment,
                activity.favouritesFragment, activity.shoppingCartFragment), tabs);
        assertOnlyTab(activity, 0);
        activity.findViewById(TAB_LAYOUTS[3]).performClick();
        Wait.settle();
        assertOnlyTab(activity, 3);
        controller.pause().stop().destroy();
    }

    @Test
    public void answersArrivingAfterTheMainScreenClosedAreDropped() {
        // An identity of 1 is stored before the start, and the test expects the three calls
        // answered below to be subscribed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("identity", 1).commit();
        List<PublishSubject<List<Object>>> answers = new ArrayList<>();
        for (String call : new String[]{"getCreatorsDiscussions", "getUsersFavouriteDiscussions", "getAllRegions"}) {
            answers.add(PublishSubject.create());
            // Services.answer makes each named service call reply through a subject that the test
            // controls.
            Services.answer(call, answers.get(answers.size() - 1));
        }
        List<Throwable> crashes = new ArrayList<>();
        // Errors that no subscriber takes go to this handler instead of ending the process, so
        // each one lands in the list. reset in finally puts the default back for other tests.
        RxJavaPlugins.setErrorHandler(crashes::add);   // what would end the app
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // Waiting for observers proves that each call was really made. Otherwise the onError
            // below would reach nobody and the test would pass without exercising anything.
            for (PublishSubject<List<Object>> answer : answers) assertTrue(Wait.until(answer::hasObservers));
            controller.pause().stop().destroy();
            // The failures arrive only after destroy, when nothing on the screen may still be
            // listening.
            for (PublishSubject<List<Object>> answer : answers) answer.onError(new IOException("offline"));
            Wait.settle();
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /**
     * Takes the next discussion intent and compares its long id (0 when absent) and its hash (null
     * when absent). It then requires that no second discussion start is queued, so each intent
     * opens exactly one screen.
     */
    private static void assertOpens(MainActivity activity, long id, String hash) {
        Intent opened = nextDiscussion(activity);
        assertEquals(id, opened.getLongExtra("discussionId", 0));
        assertEquals(hash, opened.getStringExtra("discussionHash"));
        assertNull(nextDiscussion(activity));
    }

    /** The next started DiscussionActivity intent, past the platform's permission request. */
    static Intent nextDiscussion(Activity activity) {
        Intent intent;
        // Each call consumes intents from the shadow queue. Non-discussion starts are discarded,
        // null comes back once the queue is empty, and a second call moves on to later starts.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(DiscussionActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static void assertOnlyTab(MainActivity activity, int selected) {
        Fragment[] fragments = {activity.allDiscussionsFragment, activity.myDiscussionsFragment,
                activity.favouritesFragment, activity.shoppingCartFragment};
        // Tab texts are compared as plain color ints loaded from resources, so the view's current
        // text color must match one of these two values exactly.
        int selectedColor = activity.getResources().getColor(R.color.selected_item);
        int defaultColor = activity.getResources().getColor(R.color.default_text_color);
        for (int i = 0; i < 4; i++) {
            boolean on = i == selected;
            // The message prefix names the index that failed, because the three checks run for
            // every tab.
            assertEquals("fragment " + i, on ? View.VISIBLE : View.GONE, fragments[i].getView().getVisibility());
            assertEquals("text " + i, on ? selectedColor : defaultColor, ((TextView) activity.findViewById(TAB_TEXTS[i])).getCurrentTextColor());
            // getCreatedFromResId tells which drawable resource the icon was inflated from, which
            // distinguishes the selected icon from the default one.
            assertEquals("icon " + i, on ? ICONS_SELECTED[i] : ICONS_DEFAULT[i],
                    shadowOf(((ImageView) activity.findViewById(TAB_ICONS[i])).getDrawable()).getCreatedFromResId());
        }
    }

    private static int count(Class<?> table) {
        // Loads every row of the table and counts the list.
        return new Select().from(table).queryList().size();
    }
}
