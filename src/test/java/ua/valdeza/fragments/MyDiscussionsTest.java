/*
 * Robolectric tests of MainActivity's "my requests" tab, plus static helpers that the other tab
 * tests import. The main test signs in user 1 and checks the listed discussions against the copies
 * stored through DBFlow. It posts two discussions to the server, refreshes, and checks the new
 * order, opening a row and the add button. The no-identity test forces the refresh spinner on and
 * expects a refresh to turn it off without any toast. showTab switches tabs and finds the
 * fragment, refreshListener reads SwipeRefreshLayout's private listener by reflection, and ids
 * reads the adapter's item ids.
 */
package ua.valdeza.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.valdeza.R;
import ua.valdeza.ValdeZaApplication;
import ua.valdeza.Wait;
import ua.valdeza.activitys.AddDiscussionActivity;
import ua.valdeza.activitys.DiscussionActivity;
import ua.valdeza.activitys.MainActivity;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.Discussion_Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.valdeza.fragments.ShoppingCartTest.signIn;
import static ua.valdeza.fragments.ShoppingCartTest.text;

/** The "my requests" tab. */
@RunWith(RobolectricTestRunner.class)
public class MyDiscussionsTest {

    /**
     * Description expected in the first row, which holds discussion 4, the newer of user 1's two
     * listed discussions.
     */
    static final String TOMATOES = "Нижнє листя томатів жовтіє між жилками, плоди дрібні.";

    @Test
    public void listsOwnPublicDiscussionsRefreshesOpensAndAdds() throws Exception {
        signIn(1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MyDiscussionsFragment tab = showTab(main.get(), R.id.layout_my_request, MyDiscussionsFragment.class);
        // Discussion 7 of user 1 is deleted on the server; 4 is newer than 1.
        assertTrue(Wait.until(() -> ids(tab.binding.list).equals(Arrays.asList(4L, 1L))));
        assertEquals(TOMATOES, text(tab.binding.list.getChildAt(0), R.id.description_of_problem));
        assertEquals(View.GONE, tab.binding.placeHolder.getVisibility());
        // Exactly two discussions of creator 1 are expected in the local DBFlow table, the same
        // count as the two rows listed.
        List<Discussion> stored = new Select().from(Discussion.class).where(Discussion_Table.creatorId.eq(1L)).queryList();
        assertEquals(2, stored.size());

        // Two new requests on the server: one public at once, one still waiting for its photo.
        Discussion added = postDiscussion("Огірки в'януть удень.", 0);
        // This post expects one image, and the test expects it not to be listed, so the refresh
        // grows the list from two rows to three rather than four.
        postDiscussion("Плями на листі, фото ще вантажиться.", 1);
        refreshListener(tab.binding.swipeRefresh).onRefresh();
        // Waiting for the spinner to stop as well as for the third row makes sure the order check
        // below sees the finished refresh.
        assertTrue(Wait.until(() -> ids(tab.binding.list).size() == 3 && !tab.binding.swipeRefresh.isRefreshing()));
        // Newest first: the just-posted discussion with its server-assigned id, then 4, then 1.
        assertEquals(Arrays.asList(added.getDiscussionId(), 4L, 1L), ids(tab.binding.list));
        assertEquals("Огірки в'януть удень.", text(tab.binding.list.getChildAt(0), R.id.description_of_problem));

        tab.binding.list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(DiscussionActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(added.getDiscussionId(), open.intent.getLongExtra("discussionId", 0));

        // The floating button is expected to start AddDiscussionActivity for a result.
        tab.binding.fabAddDiscussion.performClick();
        assertEquals(AddDiscussionActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        main.pause().stop().destroy();
    }

    @Test
    public void withoutIdentityNothingIsAsked() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MyDiscussionsFragment tab = showTab(main.get(), R.id.layout_my_request, MyDiscussionsFragment.class);
        // The spinner is switched on by hand so that the assertion below proves the refresh
        // handler turns it off even when there is no user to ask for.
        tab.binding.swipeRefresh.setRefreshing(true);
        refreshListener(tab.binding.swipeRefresh).onRefresh();
        Wait.settle();
        assertFalse(tab.binding.swipeRefresh.isRefreshing());
        assertEquals(View.VISIBLE, tab.binding.placeHolder.getVisibility());
        assertEquals(0, tab.binding.list.getAdapter().getItemCount());
        // Asking for user 0 would end in the server's "not found" shown as a toast.
        assertEquals(0, ShadowToast.shownToastCount());
        main.pause().stop().destroy();
    }

    /**
     * Settles before clicking so the activity's setup work is done, clicks the tab view by id, and
     * settles again so the fragment transaction runs. It then returns the first fragment of the
     * requested type and throws an AssertionError naming the type and activity if there is none.
     */
    static <T extends Fragment> T showTab(MainActivity activity, int tabId, Class<T> type) {
        Wait.settle();
        activity.findViewById(tabId).performClick();
        Wait.settle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type + " is not in " + activity);
    }

    /** What a pull on the list calls. */
    static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        // Depends on the private field name "mListener" in the support library's
        // SwipeRefreshLayout; getDeclaredField throws NoSuchFieldException if that field is
        // absent.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(layout);
    }

    /** The discussion ids listed, in order (the adapter's stable ids). */
    static List<Long> ids(RecyclerView list) {
        List<Long> out = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // A null adapter gives an empty list. Ids come from getItemId, so an adapter that does not
        // override it would report RecyclerView.NO_ID (-1) for every row.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) out.add(adapter.getItemId(i));
        return out;
    }

    /**
     * Builds a discussion for creator 1 with fixed locality, culture, problem and coordinates, so
     * only the description and the expected image count vary. It returns the server's copy, whose
     * id the test then compares.
     */
    private static Discussion postDiscussion(String description, int images) {
        Discussion d = new Discussion();
        d.setCreatorId(1);
        d.setLocalityTypeId(3);
        d.setCultureId(10);
        d.setProblemId(6);
        d.setLatitude(50.4);
        d.setLongitude(30.5);
        d.setDescription(description);
        d.setExpectedImageAmount(images);
        return ValdeZaApplication.service.addNewDiscussion(d).blockingFirst();
    }
}
