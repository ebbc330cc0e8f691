/*
 * Each test starts MainActivity in @Before and waits until the map exists and the reference sync
 * has filled the filter panel, then closes the activity in @After unless the test already did.
 * search clicks a button and waits until the list's adapter is replaced, then reads the shown ids,
 * so it relies on every search installing a new adapter. pick and labels drive the culture and
 * problem pickers. markers and collect find marker image views through their Marker tags inside
 * the map fragment's view tree, keyed by position.
 */
package ua.valdeza.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.valdeza.R;
import ua.valdeza.Wait;
import ua.valdeza.activitys.DiscussionActivity;
import ua.valdeza.activitys.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The all-requests tab (map, list, filter panel, searches and their messages). */
@RunWith(RobolectricTestRunner.class)
public class AllDiscussionsTest {

    /**
     * Compared with equals against the camera target, so the location fix and the my-location
     * button must produce exactly these coordinates.
     */
    static final LatLng KYIV = new LatLng(50.45, 30.52);

    ActivityController<MainActivity> controller;
    MainActivity activity;
    AllDiscussionsFragment fragment;
    GoogleMap map;
    RecyclerView list;

    @Before
    public void startMainScreen() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        fragment = (AllDiscussionsFragment) activity.getSupportFragmentManager().findFragmentByTag("AllDiscussionsFragment");
        // the map is ready, and after the sync the first locality type (Поле) is chosen with its 5 crops
        assertTrue(Wait.until(() -> fragment.mapsFragment.googleMap != null
                && fragment.binding.localityTypes.getChildCount() == 3
                && fragment.binding.cultureList.getAdapter().getItemCount() == 5));
        map = fragment.mapsFragment.googleMap;
        // The list belongs to the "posts" fragment. search and ids read it through this field.
        list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("posts").getView().findViewById(R.id.list);
    }

    @After
    public void close() {
        // Some tests destroy the activity themselves, and teardown is skipped for them.
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    @Test
    public void searchInPlaceFillsMapAndListAndMarkerOpensDiscussion() {
        // the starting camera shows the whole world: every discussion but the deleted one (7)
        assertEquals(6, search(R.id.btn_search_in_place).size());
        assertTrue(Wait.until(() -> markers().size() == 1));   // one cluster at this zoom

        // At zoom 13 around Kyiv the cluster splits into six markers, one per discussion position.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(KYIV, 13));
        assertTrue(Wait.until(() -> markers().size() == 6));
        Map<LatLng, ImageView> markers = markers();
        ImageView weeds = markers.get(new LatLng(50.47, 30.45));       // discussion 1, problem 1
        ImageView deficit = markers.get(new LatLng(50.43, 30.55));     // discussion 4, problem 4
        assertEquals(R.drawable.it_map_geotag_weeds, icon(weeds));
        assertEquals(R.drawable.it_map_geotag_deficit, icon(deficit));
        assertEquals(R.drawable.it_map_geotag_insects, icon(markers.get(new LatLng(50.52, 30.48))));
        assertEquals(R.drawable.it_map_geotag_disease, icon(markers.get(new LatLng(50.40, 30.60))));

        // Clicking a marker switches it to the active drawable and starts DiscussionActivity with
        // that discussion's long id.
        weeds.performClick();
        Wait.settle();
        assertEquals(R.drawable.it_map_geotag_weeds_active, icon(weeds));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscussionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1L, started.getLongExtra("discussionId", 0));
        deficit.performClick();
        Wait.settle();
        assertEquals(R.drawable.it_map_geotag_deficit_active, icon(deficit));
        // Only one marker is active at a time: clicking the second one returns the first to its
        // normal icon.
        assertEquals(R.drawable.it_map_geotag_weeds, icon(weeds));
        assertEquals(4L, shadowOf(activity).getNextStartedActivity().getLongExtra("discussionId", 0));

        // list / map toggle
        fragment.binding.btnList.performClick();
        Wait.settle();
        assertTrue(fragment.mapsFragment.isHidden());
        assertFalse(fragment.discussionFragment.isHidden());
        assertEquals(View.GONE, fragment.binding.btnSearchInPlace.getVisibility());
        assertEquals(View.GONE, fragment.binding.btnMyLocation.getVisibility());
        // findViewHolderForItemId works because the list's item ids are the discussion ids.
        TextView description = (TextView) list.findViewHolderForItemId(4).itemView.findViewById(R.id.description_of_problem);
        assertEquals("Нижнє листя томатів жовтіє між жилками, плоди дрібні.", description.getText().toString());
        fragment.binding.btnMap.performClick();
        Wait.settle();
        assertFalse(fragment.mapsFragment.isHidden());
        assertTrue(fragment.discussionFragment.isHidden());
        assertEquals(View.VISIBLE, fragment.binding.btnSearchInPlace.getVisibility());
    }

    @Test
    public void locationFixSearchesWithFixedRadiusAndMyLocationReturnsThere() {
        Location here = new Location("fused");
        here.setLatitude(50.45);
        here.setLongitude(30.52);
        RecyclerView.Adapter before = list.getAdapter();
        // The listener is called directly with a fix at the Kyiv coordinates.
        fragment.mapsFragment.onLocationChanged(here);   // as the location client calls it
        assertTrue(Wait.until(() -> list.getAdapter() != before));
        // radius 10000 km: Boryspil (5) and Lviv (6) too; newest first, the promo after the others
        assertEquals(Arrays.asList(4L, 3L, 1L, 5L, 6L, 2L), ids());
        // The fix also moves the camera there at zoom 11.
        assertEquals(KYIV, map.getCameraPosition().target);
        assertEquals(11f, map.getCameraPosition().zoom, 0f);

        // a later search takes the map's radius again
        assertEquals(Arrays.asList(4L, 3L, 1L, 2L), search(R.id.btn_search_in_place));

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 10), 5));
        // The button returns to the last fix at once, without waiting, and with zoom 11 again.
        fragment.binding.btnMyLocation.performClick();
        assertEquals(KYIV, map.getCameraPosition().target);
        assertEquals(11f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void filterPanelNarrowsByLocalityTypeSearchesAndClearResets() {
        ViewGroup types = fragment.binding.localityTypes;
        assertEquals(3, types.getChildCount());
        assertEquals("Поле", ((RadioButton) types.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) types.getChildAt(0)).isChecked());
        assertEquals("Теплиця", ((RadioButton) types.getChildAt(2)).getText().toString());
        // With no filter chosen, the title shows the plain filter icon.
        assertEquals(R.drawable.ic_navibar_filter, titleIcon());

        // choosing a locality type drops a chosen problem and narrows both pickers to that type
        pick(fragment.binding.problem, fragment.binding.problemList, 3);
        assertEquals("Погодні умови", fragment.binding.tvProblem.getText().toString());
        types.getChildAt(2).performClick();
        assertEquals("", fragment.binding.tvProblem.getText().toString());
        fragment.binding.culture.performClick();
        // The greenhouse type leaves two cultures. The lists fill asynchronously, so their labels
        // are polled.
        assertTrue(Wait.until(() -> labels(fragment.binding.cultureList).equals(Arrays.asList("Томат", "Огірок"))));
        fragment.binding.btnCultureClose.performClick();
        fragment.binding.problem.performClick();
        assertTrue(Wait.until(() -> labels(fragment.binding.problemList).equals(Arrays.asList("Бур'яни", "Хвороби",
                "Шкідники", "Дефіцит живлення", "Пошкодження агрохімікатами", "Невідома проблема"))));
        fragment.binding.btnProblemClose.performClick();

        // Culture 9 is Томат, and picking it hides the culture selector.
        pick(fragment.binding.culture, fragment.binding.cultureList, 9);
        assertEquals(View.GONE, fragment.binding.cultureSelector.getVisibility());
        assertEquals("Томат", fragment.binding.tvCulture.getText().toString());
        pick(fragment.binding.problem, fragment.binding.problemList, 4);
        assertEquals("Дефіцит живлення", fragment.binding.tvProblem.getText().toString());
        assertEquals(Arrays.asList(4L, 2L), search(R.id.btn_search));   // tomato with a deficit, and the promo
        // An active filter switches the title to the selected icon.
        assertEquals(R.drawable.ic_navibar_filter_selected, titleIcon());

        // Clear also runs a search: all six discussions come back and both fields are emptied.
        assertEquals(6, search(R.id.btn_clear).size());
        assertEquals("", fragment.binding.tvCulture.getText().toString());
        assertEquals("", fragment.binding.tvProblem.getText().toString());
        assertEquals(R.drawable.ic_navibar_filter, titleIcon());
    }

    @Test
    public void emptyResultAndOfflineShowMessages() {
        // Culture 1 with problem 2 matches no discussion.
        pick(fragment.binding.culture, fragment.binding.cultureList, 1);
        pick(fragment.binding.problem, fragment.binding.problemList, 2);
        assertEquals(Arrays.asList(2L), search(R.id.btn_search));   // only the promo
        // The promo alone does not count as a result, so the empty message is still shown.
        assertTrue(Wait.until(() -> "No requests found".equals(ShadowToast.getTextOfLatestToast())));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the search never starts: the adapter stays the same, progress
        // stays hidden and a toast explains why.
        shadowOf(cm).setActiveNetworkInfo(null);
        RecyclerView.Adapter before = list.getAdapter();
        activity.findViewById(R.id.btn_search_in_place).performClick();
        Wait.settle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertSame(before, list.getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsOneMapAndOneList() {
        controller.recreate();
        Wait.settle();
        int maps = 0, lists = 0;
        // Fragments are counted by tag, and exactly one map and one list must remain after
        // recreation.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if ("map".equals(f.getTag())) maps++;
            if ("posts".equals(f.getTag())) lists++;
        }
        assertEquals(1, maps);
        assertEquals(1, lists);
    }

    @Test
    public void answersArrivingAfterTheScreenClosedAreDropped() {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);   // what would end the app
        try {
            // The search is started and the activity destroyed at once, before any answer can be
            // delivered.
            activity.findViewById(R.id.btn_search_in_place).performClick();
            controller.pause().stop().destroy();
            Wait.settle();   // the answers come in now, with no activity behind the fragment
            // The second settle runs work that the first one queued.
            Wait.settle();
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** Clicks a search button and returns the discussion ids the list then shows, in order. */
    List<Long> search(int buttonId) {
        // A search that kept the same adapter would make this wait time out.
        RecyclerView.Adapter before = list.getAdapter();
        activity.findViewById(buttonId).performClick();
        assertTrue(Wait.until(() -> list.getAdapter() != before));
        return ids();
    }

    List<Long> ids() {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) ids.add(list.getAdapter().getItemId(i));
        return ids;
    }

    /** Opens a picker from its row and taps the item with the given id. */
    static void pick(View row, RecyclerView picker, long id) {
        // The row opens the picker, and idling the main looper lays it out. The id must be
        // present, because the scan looks for it by item id.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int position = 0;
        while (picker.getAdapter().getItemId(position) != id) position++;
        // Scrolling first makes sure a view holder exists for the target row before it is clicked.
        picker.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewHolderForItemId(id).itemView.performClick();
        // Picking closes the picker, which shows as its parent becoming GONE.
        assertTrue(Wait.until(() -> ((View) picker.getParent()).getVisibility() == View.GONE));
    }

    /** The texts of the picker rows on screen, top to bottom. */
    public static List<String> labels(RecyclerView picker) {
        List<String> out = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen are missing.
        for (int i = 0; i < picker.getChildCount(); i++) out.add(((TextView) picker.getChildAt(i)).getText().toString());
        return out;
    }

    int titleIcon() {
        // The resource the title icon was inflated from.
        return shadowOf(((ImageView) activity.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    static int icon(ImageView marker) {
        return shadowOf(marker.getDrawable()).getCreatedFromResId();
    }

    Map<LatLng, ImageView> markers() {
        Map<LatLng, ImageView> out = new HashMap<>();
        collect((ViewGroup) fragment.mapsFragment.getView(), out);
        return out;
    }

    /**
     * Searches depth first. A view tagged with a Marker is recorded by position and not searched
     * further, and other groups are searched recursively.
     */
    static void collect(ViewGroup group, Map<LatLng, ImageView> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof Marker) {
                out.put(((Marker) child.getTag()).getPosition(), (ImageView) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, out);
            }
        }
    }
}
