/*
 * Robolectric tests of MainActivity's favourites tab, run against the test server reached through
 * ValdeZaApplication.service and TestValdeZaApplication.server. The first test signs in user 1 and
 * waits for the listed ids. It opens a listed discussion, changes favourites on the server and
 * hands a result back to MainActivity. It then un-favourites from the card and refreshes until the
 * list is empty. The second test runs without calling signIn and checks the empty state. Sign-in,
 * tab switching, reading ids and text, and reaching the refresh listener are borrowed from
 * MyDiscussionsTest and ShoppingCartTest.
 */
package ua.valdeza.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import ua.valdeza.R;
import ua.valdeza.TestValdeZaApplication;
import ua.valdeza.ValdeZaApplication;
import ua.valdeza.Wait;
import ua.valdeza.activitys.DiscussionActivity;
import ua.valdeza.activitys.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.valdeza.fragments.MyDiscussionsTest.ids;
import static ua.valdeza.fragments.MyDiscussionsTest.refreshListener;
import static ua.valdeza.fragments.MyDiscussionsTest.showTab;
import static ua.valdeza.fragments.ShoppingCartTest.signIn;
import static ua.valdeza.fragments.ShoppingCartTest.text;

/** The favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void listsFavouritesOpensThemAndFollowsChanges() throws Exception {
        // signIn sets both MainActivity.identity and the stored preference before the activity is
        // built, so the tab asks for user 1's favourites from its first load.
        signIn(1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FavouritesFragment tab = showTab(main.get(), R.id.layout_favourite, FavouritesFragment.class);
        // Both the adapter ids and the laid-out child count are polled, because getChildAt(0)
        // below needs a bound row and not just an adapter item.
        assertTrue(Wait.until(() -> ids(tab.binding.list).equals(Collections.singletonList(3L))
                && tab.binding.list.getChildCount() == 1));
        assertEquals(View.GONE, tab.binding.placeHolder.getVisibility());
        assertEquals("На листі соняшнику з'явилася попелиця, листя скручується.",
                text(tab.binding.list.getChildAt(0), R.id.description_of_problem));

        tab.binding.list.getChildAt(0).performClick();
        // The row click starts DiscussionActivity for a result; the recorded intent is kept so a
        // result can be delivered back for that same request.
        ShadowActivity.IntentForResult open = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(DiscussionActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(3L, open.intent.getLongExtra("discussionId", 0));
        // Favourites change on the server while the discussion is open; coming back shows them.
        ValdeZaApplication.service.changeDiscussionFavoritsForVillager(3, 1, false).blockingFirst();
        ValdeZaApplication.service.changeDiscussionFavoritsForVillager(4, 1, true).blockingFirst();
        // The test expects delivering RESULT_OK to MainActivity to make the tab reload, turning
        // the list from [3] into [4].
        shadowOf(main.get()).receiveResult(open.intent, Activity.RESULT_OK, new Intent());
        assertTrue(Wait.until(() -> ids(tab.binding.list).equals(Collections.singletonList(4L))
                && tab.binding.list.getChildCount() == 1));

        // Un-favouriting on the card, then a pull on the list, empties it.
        tab.binding.list.getChildAt(0).findViewById(R.id.ic_favourite).performClick();
        // The server state JSON confirms that the card's click reached the server, leaving user
        // "1" with an empty favourites array before the list is refreshed.
        assertTrue(Wait.until(() -> new Gson().fromJson(TestValdeZaApplication.server.stateJson(), JsonObject.class)
                .getAsJsonObject("favorites").getAsJsonArray("1").size() == 0));
        // The listener taken by reflection is the same one a pull gesture would call, so the tab
        // fetches again and now gets nothing.
        refreshListener(tab.binding.swipeRefresh).onRefresh();
        assertTrue(Wait.until(() -> ids(tab.binding.list).isEmpty()));
        assertEquals(View.VISIBLE, tab.binding.placeHolder.getVisibility());
        main.pause().stop().destroy();
    }

    @Test
    public void withoutIdentityThePlaceholderShows() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FavouritesFragment tab = showTab(main.get(), R.id.layout_favourite, FavouritesFragment.class);
        // Wait.settle lets pending work finish, so the checks below see the final state rather
        // than an early one.
        Wait.settle();
        assertEquals(View.VISIBLE, tab.binding.placeHolder.getVisibility());
        assertTrue(ids(tab.binding.list).isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());   // asking for user 0 would show "not found"
        main.pause().stop().destroy();
    }
}
