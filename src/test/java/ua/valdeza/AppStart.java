/*
 * Drives MainActivity under Robolectric with native graphics. It builds the activity, taps search
 * in place and waits until the posts list has items. Then it prints the four tab labels, walks the
 * map container's view tree for markers, prints the list size, and draws the decor view into a 480
 * by 800 PNG.
 */
package ua.valdeza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ua.valdeza.activitys.MainActivity;

/**
 * The start command (README), not a test: launches the app against the API server replacement,
 * searches the map in place, prints what the main screen shows and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("API server: " + TestValdeZaApplication.server.baseUrl());
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // exist afterwards.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.settle();
        activity.findViewById(R.id.btn_search_in_place).performClick();
        // The fragments are looked up by the tags "posts" and "map". getView() returns a view only
        // once that fragment's view has been created.
        final RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("posts").getView().findViewById(R.id.list);
        // The condition requires both an adapter and at least one item, because a RecyclerView has
        // no adapter until the first list is set.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Wait.settle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Tabs:");
        for (int id : new int[]{R.id.tv_all_request, R.id.tv_my_request, R.id.tv_favourite, R.id.tv_shopping_cart}) {
            System.out.println("  " + ((TextView) root.findViewById(id)).getText());
        }
        ViewGroup map = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("map").getView().findViewById(R.id.map_container);
        System.out.println("Markers on the map:");
        printMarkers(map);
        System.out.println("Discussions in the list: " + list.getAdapter().getItemCount());

        // The decor view is measured and laid out by hand at exactly 480 by 800 to match the
        // bitmap, so draw renders at that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png");
        // try-with-resources closes the stream even if compress throws. The quality of 100 has no
        // effect for lossless PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printMarkers(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Marker views are found as ImageViews tagged with a Marker; a marker with no title is
            // printed as a cluster. Other groups are searched recursively, depth first.
            if (child instanceof ImageView && child.getTag() instanceof Marker) {
                Marker marker = (Marker) child.getTag();
                System.out.println("  " + (marker.getTitle() != null ? marker.getTitle() : "a cluster")
                        + " at " + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
            } else if (child instanceof ViewGroup) {
                printMarkers((ViewGroup) child);
            }
        }
    }
}
