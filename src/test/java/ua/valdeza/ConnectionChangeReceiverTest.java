/*
 * Checks the sync that the connectivity receiver starts, which pulls locality types, vendors,
 * problems, cultures and discussions from the local API server into the DBFlow tables. Each test
 * calls the receiver directly and drives the main looper with Wait until the stored rows and the
 * EventBus posts show the expected outcome. The tests cover a full sync into an empty database,
 * two partial failures (problems failing, then vendors failing) followed by a full retry, and the
 * cases where no sync starts. A single Events subscriber is registered on the default bus around
 * each test and records the order in which the three model types are posted.
 */
package ua.valdeza;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import ua.valdeza.api.ApiValdeZa;

import ua.valdeza.models.Culture;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.LocalityTypes;
import ua.valdeza.models.Problem;
import ua.valdeza.models.Vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first sync of reference data when the connectivity changes. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

    /**
     * Records which model type each post was, in arrival order, so a test can check both the count
     * and the Problem, Culture, Discussion order.
     */
    public static class Events {
        final List<Class<?>> got = Collections.synchronizedList(new ArrayList<Class<?>>());

        @Subscribe
        public void onProblem(Problem event) {
            got.add(Problem.class);
        }

        @Subscribe
        public void onCulture(Culture event) {
            got.add(Culture.class);
        }

        @Subscribe
        public void onDiscussion(Discussion event) {
            got.add(Discussion.class);
        }
    }

    /**
     * The application Robolectric built for this test, whose onCreate has already pointed the API
     * service at a freshly seeded local server.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final Events events = new Events();

    /**
     * Registered on the process-wide default bus before each test and taken off afterwards, so an
     * Events object from an earlier test never collects later posts.
     */
    @Before
    public void register() {
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void connectingWithAnEmptyDatabaseFillsItAndTellsTheScreens() {
        receive();
        // Both conditions are needed: the three posts and the three vendor rows can finish in any
        // order relative to each other.
        assertTrue(Wait.until(() -> events.got.size() == 3 && count(Vendor.class) == 3));
        assertEquals(Arrays.asList(Problem.class, Culture.class, Discussion.class), events.got);
        assertEquals(3, count(LocalityTypes.class));
        assertEquals(10, count(Culture.class));
        assertEquals(7, count(Problem.class));
    }

    @Test
    public void aSyncThatFailedHalfwayIsDoneAgainOnTheNextBroadcast() {
        // Kept so the later phases can install a new one-call replacement on top of the real
        // service instead of on top of the failing proxy.
        ApiValdeZa real = ValdeZaApplication.service;
        // the problems fail after the locality types have come: nothing is kept
        AtomicInteger calls = Services.answer("getProblems", Observable.error(new IOException("offline")));
        receive();
        // A single broadcast is expected to reach getProblems three times while the vendors still
        // arrive; settle then lets any pending writes land before the empty-table checks.
        assertTrue(Wait.until(() -> calls.get() == 3 && count(Vendor.class) == 3));
        Wait.settle();
        assertEquals(0, count(LocalityTypes.class));
        assertEquals(0, count(Culture.class));
        assertTrue(events.got.isEmpty());
        // Cleared so the vendor count in the next phase reflects only that sync; otherwise the
        // three rows kept here would mask the failing getVendors.
        Delete.table(Vendor.class);

        // the vendors fail while the rest comes
        ValdeZaApplication.service = real;
        // Only getVendors fails now: the locality types and the three posts still come through,
        // but no vendor row is written.
        Services.answer("getVendors", Observable.error(new IOException("offline")));
        receive();
        assertTrue(Wait.until(() -> events.got.size() == 3));
        assertEquals(3, count(LocalityTypes.class));
        assertEquals(0, count(Vendor.class));

        ValdeZaApplication.service = real;
        receive();
        // Six posts are the three from the previous phase plus three from this full sync.
        assertTrue(Wait.until(() -> events.got.size() == 6 && count(Vendor.class) == 3));
        assertEquals(10, count(Culture.class));
        assertEquals(7, count(Problem.class));
    }

    @Test
    public void noSyncWithoutNetworkOrOnceLocalityTypesAndVendorsAreStored() {
        // The current network is saved so it can be restored after the no-network case.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        receive();
        Wait.settle();
        assertEquals(0, count(LocalityTypes.class));
        assertEquals(0, count(Vendor.class));

        // With the network back but one locality type and one vendor already stored, the receiver
        // does not fetch: counts stay at 1, no cultures arrive and nothing is posted.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        LocalityTypes stored = new LocalityTypes();
        stored.setLocalityTypeId(1);
        stored.setType("Field");
        stored.save();
        Vendor vendor = new Vendor();
        vendor.setVendorId(1);
        vendor.save();
        receive();
        Wait.settle();
        assertEquals(1, count(LocalityTypes.class));
        assertEquals(1, count(Vendor.class));
        assertEquals(0, count(Culture.class));
        assertTrue(events.got.isEmpty());
    }

    /**
     * Calls onReceive directly with a CONNECTIVITY_ACTION intent instead of sending a system
     * broadcast.
     */
    private void receive() {
        new ConnectionChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Counts rows by loading the whole table and taking the list size.
     */
    private static int count(Class<?> table) {
        return new Select().from(table).queryList().size();
    }
}
