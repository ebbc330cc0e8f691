/*
 * Robolectric tests of the cart tab. Products are added from DiscussionActivity, and the order row
 * is checked for names and vendor logos. A region is picked by a real touch from a list loaded
 * from the server, and the sent order is checked in the server's state JSON through serverOrders
 * and in the local DBFlow Order and OrderProduct rows. Other cases cover sending without an
 * identity, an order the server refuses, clearing the cart and an unknown problem colour. The
 * fields main and cart are set by openCart and read by orderRow, regionNames and tapRegion, so
 * openCart must run first in each test.
 */
package ua.valdeza.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.valdeza.R;
import ua.valdeza.TestValdeZaApplication;
import ua.valdeza.Wait;
import ua.valdeza.activitys.DiscussionActivity;
import ua.valdeza.activitys.MainActivity;
import ua.valdeza.activitys.RegistrationActivity;
import ua.valdeza.models.Order;
import ua.valdeza.models.OrderProduct;
import ua.valdeza.models.Problem;
import ua.valdeza.models.Problem_Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab ("My list"), its region picker (RecyclerItemClickListener) and sending. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real image decoding, to tell the vendor logos apart
public class ShoppingCartTest {

    /**
     * Created on the first openCart and reused, so later openCart calls only switch back to the
     * cart tab in the same activity.
     */
    private ActivityController<MainActivity> main;
    /**
     * Reassigned by each openCart to the ShoppingCartFragment found after the tab switch.
     */
    private ShoppingCartFragment cart;

    @Test
    public void sendsAnOrderToTheChosenRegion() throws Exception {
        signIn(1);
        addToCart(1);   // discussion 1: experts recommend product 4 (vendor 2) and product 8 (vendor 3)
        openCart();
        View item = orderRow();
        assertEquals("Request #1", text(item, R.id.order_number));
        assertEquals("Пшениця озима", text(item, R.id.culture));
        assertEquals("Бур'яни", text(item, R.id.problem));
        assertEquals("Київська обл., біля Ірпеня", text(item, R.id.location));
        // One child per product in the order; the name checks below expect product 4 before
        // product 8.
        ViewGroup products = (ViewGroup) item.findViewById(R.id.products_container);
        assertEquals(2, products.getChildCount());
        assertEquals("Гербіцид Колос Плюс", text(products.getChildAt(0), R.id.product_name));
        assertEquals("Мікродобриво Цинк-Старт", text(products.getChildAt(1), R.id.product_name));
        // Compares the centre pixel of the logo shown in the row with the centre pixel of vendor
        // 2's logo fetched from the server, which shows each row carries its own vendor's logo.
        assertEquals(vendorLogoColour(2), logoColour(products.getChildAt(0)));
        assertEquals(vendorLogoColour(3), logoColour(products.getChildAt(1)));

        // The order button is expected to open the region picker.
        item.findViewById(R.id.btn_order).performClick();
        assertEquals(View.VISIBLE, cart.binding.regionSelector.getVisibility());
        // Regions come from the server and are listed by name.
        assertEquals(Arrays.asList("Вінницька область", "Житомирська область", "Київська область", "Львівська область",
                "Полтавська область", "Черкаська область", "Чернігівська область"), regionNames());
        // Index 2 of the sorted names is Київська область, which the server holds as region id 1,
        // as checked below.
        tapRegion(2);

        // Sending is asynchronous, so this waits until the server has recorded exactly one order.
        assertTrue(Wait.until(() -> serverOrders().size() == 1));
        JsonObject sent = serverOrders().get(0).getAsJsonObject();
        assertEquals(1, sent.get("discussionId").getAsLong());
        assertEquals(1, sent.get("regionId").getAsInt());   // Київська область
        assertEquals(1, sent.get("creatorId").getAsLong());
        JsonArray sentProducts = sent.getAsJsonArray("productDTOS");
        assertEquals(4, sentProducts.get(0).getAsJsonObject().get("productId").getAsLong());
        assertEquals(8, sentProducts.get(1).getAsJsonObject().get("productId").getAsLong());
        assertTrue(Wait.until(() -> "Order sent".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful send, the picker closes, the row's order button is hidden and the
        // local Order is marked sent.
        assertEquals(View.GONE, cart.binding.regionSelector.getVisibility());
        assertEquals(View.GONE, orderRow().findViewById(R.id.btn_order).getVisibility());
        assertTrue(new Select().from(Order.class).queryList().get(0).isSent());
        main.pause().stop().destroy();
    }

    @Test
    public void withoutIdentityRegistrationComesFirst() {
        // No signIn here, so the send has no identity and registration is started instead.
        addToCart(1);
        openCart();
        // A region tap asks for registration and sends nothing; a cancelled registration leaves the
        // picker closed (the user closed it meanwhile).
        orderRow().findViewById(R.id.btn_order).performClick();
        ShadowActivity.IntentForResult registration = tapRegionAndCloseThePicker();
        assertEquals(0, serverOrders().size());
        // A cancelled result with null data; the picker stays closed because the helper already
        // pressed its close button.
        shadowOf(main.get()).receiveResult(registration.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, cart.binding.regionSelector.getVisibility());

        // A registration that ends with RESULT_FIRST_USER (the identity stored) reopens it.
        orderRow().findViewById(R.id.btn_order).performClick();
        registration = tapRegionAndCloseThePicker();
        // Storing identity 2 before the result arrives plays the part of a registration that saved
        // an identity, so the order below is sent as creator 2.
        signIn(2);
        shadowOf(main.get()).receiveResult(registration.intent, Activity.RESULT_FIRST_USER, null);
        assertEquals(View.VISIBLE, cart.binding.regionSelector.getVisibility());
        // Index 0 of the sorted names is Вінницька область, region id 5 on the server.
        tapRegion(0);
        assertTrue(Wait.until(() -> serverOrders().size() == 1));
        JsonObject sent = serverOrders().get(0).getAsJsonObject();
        assertEquals(2, sent.get("creatorId").getAsLong());
        assertEquals(5, sent.get("regionId").getAsInt());   // Вінницька область
        main.pause().stop().destroy();
    }

    @Test
    public void aRefusedOrderStaysUnsent() {
        signIn(99);   // a user the server does not know
        addToCart(1);
        openCart();
        orderRow().findViewById(R.id.btn_order).performClick();
        tapRegion(0);
        // getTextOfLatestToast is null until a toast has been shown, hence the null check before
        // looking for the server's refusal text.
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("User 99")));
        assertEquals(0, serverOrders().size());
        // A refused order leaves the local Order unsent and keeps the order button visible so it
        // can be sent again.
        assertFalse(new Select().from(Order.class).queryList().get(0).isSent());
        assertEquals(View.VISIBLE, orderRow().findViewById(R.id.btn_order).getVisibility());
        main.pause().stop().destroy();
    }

    @Test
    public void theTrashIconClearsTheCart() {
        signIn(1);
        openCart();
        // Nothing has been added yet, so the cart shows its placeholder.
        assertEquals(View.VISIBLE, cart.binding.placeHolder.getVisibility());
        // Products are added while the main screen is open; showing the tab again lists them.
        main.get().findViewById(R.id.layout_all_request).performClick();
        // The assertion below expects discussion 3 to add two products to the single order row.
        addToCart(3);
        openCart();
        assertEquals(View.GONE, cart.binding.placeHolder.getVisibility());
        assertEquals(2, ((ViewGroup) orderRow().findViewById(R.id.products_container)).getChildCount());

        // The toolbar icon clicked here is the trash icon of the cart tab.
        main.get().findViewById(R.id.toolbar).findViewById(R.id.icon).performClick();
        Wait.settle();
        assertEquals(View.VISIBLE, cart.binding.placeHolder.getVisibility());
        assertEquals(0, cart.binding.list.getAdapter().getItemCount());
        // Clearing is expected to delete both Order and OrderProduct rows, not just empty the
        // list.
        assertEquals(0, new Select().from(Order.class).queryList().size());
        assertEquals(0, new Select().from(OrderProduct.class).queryList().size());
        main.pause().stop().destroy();
    }

    @Test
    public void aProblemColourWithNoColourResourceStillShowsTheOrder() {
        addToCart(1);
        openCart();
        // Leaving the cart tab lets the next openCart rebind the row after the problem is changed.
        main.get().findViewById(R.id.layout_all_request).performClick();
        // Problem 1 is shown as "Бур'яни"; its colour is set to a name with no matching colour
        // resource and saved locally, and the row must still render.
        Problem weeds = new Select().from(Problem.class).where(Problem_Table.problemId.eq(1L)).querySingle();
        weeds.setColor("color_olive");   // as a server might send it
        weeds.save();
        openCart();
        assertEquals("Бур'яни", text(orderRow(), R.id.problem));
        main.pause().stop().destroy();
    }

    static void signIn(long identity) {
        MainActivity.identity = identity;
        // commit writes synchronously, so the identity is stored before the next activity reads
        // the preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("identity", identity).commit();
    }

    /** Opens the discussion, waits for the experts' products and taps "add to my list". */
    static void addToCart(long discussionId) {
        // Builds and fully sets up DiscussionActivity with the discussionId extra, so it loads
        // that discussion and its experts' products.
        ActivityController<DiscussionActivity> d = Robolectric.buildActivity(DiscussionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiscussionActivity.class).putExtra("discussionId", discussionId)).setup();
        final View add = d.get().findViewById(R.id.add_to_cart);
        // The add button is awaited until visible, since it is shown only once the products have
        // loaded; clicking earlier would add nothing.
        assertTrue(Wait.until(() -> add.getVisibility() == View.VISIBLE));
        add.performClick();
        d.pause().stop().destroy();
    }

    private void openCart() {
        // The first call creates the main activity and settles its startup; later calls only
        // switch tabs.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            Wait.settle();
        }
        main.get().findViewById(R.id.layout_shopping_cart).performClick();
        Wait.settle();
        // The loop keeps the last ShoppingCartFragment found, leaving cart unchanged if there is
        // none.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ShoppingCartFragment) cart = (ShoppingCartFragment) f;
        }
    }

    private View orderRow() {
        // Waits for exactly one laid-out row, since each test puts a single order in the cart.
        assertTrue(Wait.until(() -> cart.binding.list.getChildCount() == 1));
        return cart.binding.list.getChildAt(0);
    }

    private List<String> regionNames() {
        final RecyclerView regions = cart.binding.regionList;
        // Waits for all seven rows and for the first to start with "В", the first letter of the
        // first name once the list is sorted.
        assertTrue(Wait.until(() -> regions.getChildCount() == 7 && text(regions.getChildAt(0), R.id.problem).startsWith("В")));
        List<String> names = new ArrayList<>();
        // Region rows show their name in the view with id R.id.problem.
        for (int i = 0; i < regions.getChildCount(); i++) names.add(text(regions.getChildAt(i), R.id.problem));
        return names;
    }

    /** A real tap (down, up) on a row of the region list. */
    private void tapRegion(int position) {
        // Calling regionNames first waits until the rows are laid out, so getChildAt below finds a
        // row.
        regionNames();
        RecyclerView list = cart.binding.regionList;
        View child = list.getChildAt(position);
        // Centre of the row in the list's coordinates; for a row with top 100 and height 50, y =
        // 100 + 25 = 125.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make a real tap, which is
        // what a touch-based item listener reacts to.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private ShadowActivity.IntentForResult tapRegionAndCloseThePicker() {
        tapRegion(0);
        // Without an identity the tap is expected to start RegistrationActivity for a result
        // rather than send anything.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(RegistrationActivity.class.getName(), started.intent.getComponent().getClassName());
        // Closes the picker while registration is open, as a user might.
        cart.binding.btnClose.performClick();
        return started;
    }

    static JsonArray serverOrders() {
        // Parses the server's whole state JSON and returns its "orders" array.
        return new Gson().fromJson(TestValdeZaApplication.server.stateJson(), JsonObject.class).getAsJsonArray("orders");
    }

    static String text(View v, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The colour of the logo Picasso put in a product row (its dispatcher runs on the clock). */
    static int logoColour(View product) {
        final ImageView logo = (ImageView) product.findViewById(R.id.logo);
        assertTrue(Wait.until(() -> {
            // Each poll advances the main looper clock by 100 ms so Picasso's delayed work runs,
            // until the ImageView holds a BitmapDrawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return logo.getDrawable() instanceof BitmapDrawable;
        }));
        Bitmap b = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // Centre pixel as the sample; for a 64×64 bitmap that is pixel (32, 32).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static int vendorLogoColour(long vendorId) throws Exception {
        // Fetches the vendor's logo straight from the server at logos/vendor-<id>.png;
        // try-with-resources closes the stream even if decoding fails.
        try (InputStream in = new URL(TestValdeZaApplication.server.baseUrl() + "logos/vendor-" + vendorId + ".png").openStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }
}
