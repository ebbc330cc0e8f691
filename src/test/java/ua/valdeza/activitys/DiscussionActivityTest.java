/*
 * Robolectric tests drive DiscussionActivity and MainActivity against the test server held by
 * TestValdeZaApplication. They check what the screens render, which intents they start, and what
 * they write to the server state and the local DBFlow tables. Every activity is built through open
 * or showListOfAll, which record its controller so close can tear it down after the test. Loading
 * is asynchronous, so tests poll with Wait.until before asserting, then read values straight from
 * the view tree through helpers such as card, comment and text. Tests that need a user call
 * identity before building any screen.
 */
package ua.valdeza.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ua.valdeza.Constants;
import ua.valdeza.R;
import ua.valdeza.TestValdeZaApplication;
import ua.valdeza.ValdeZaApplication;
import ua.valdeza.Wait;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.DiscussionComment;
import ua.valdeza.models.Discussion_Table;
import ua.valdeza.models.Order;
import ua.valdeza.models.Order_Table;
import ua.valdeza.models.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A discussion opened from the list or by id, favourites, replies and "my list". */
@RunWith(RobolectricTestRunner.class)
public class DiscussionActivityTest {

    /**
     * Controllers of every activity a test builds, kept in creation order so close can undo them
     * newest first.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set by showListOfAll; card, cardText, cardIcon and openCard use main and list, so they need
     * that call first.
     */
    MainActivity main;
    RecyclerView list;

    @After
    public void close() {
        // Reversing makes an activity opened on top, such as a DiscussionActivity over
        // MainActivity, be torn down before the one under it. JUnit builds a fresh instance for
        // each test, so the list never carries over.
        Collections.reverse(controllers);
        // setup left each activity resumed, so pause, stop and destroy walk it down the lifecycle
        // in order.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    @Test
    public void openedFromListShowsDiscussionCommentsProductsAndReturnsCount() {
        showListOfAll();
        // Before the expert's answer, card 1 counts four comments.
        assertEquals("4", cardText(1, R.id.newsfeed_postbar_comments));
        // an expert answers meanwhile (experts post through the same call)
        DiscussionComment answer = new DiscussionComment();
        answer.setCreatorId(12);
        answer.setMessage("Перевірте посіви ще раз через тиждень.");
        // blockingFirst waits until the server has stored the comment, so the screen opened next
        // loads five comments rather than four.
        ValdeZaApplication.service.addComment(1, answer).blockingFirst();

        // openCard checks that the card click started DiscussionActivity for a result and returns
        // that request, whose intent carries only the id.
        ShadowActivity.IntentForResult request = openCard(1);
        assertEquals(1L, request.intent.getLongExtra("discussionId", 0));
        // Robolectric only records the start, so the recorded intent is built into a real activity
        // here.
        DiscussionActivity screen = open(request.intent);
        View root = screen.binding.getRoot();
        // Checking both author labels, not just the child count, waits until the authors' details
        // have been filled in for the new comment at index 4 and the company comment at index 3.
        assertTrue(Wait.until(() -> screen.binding.commentContainer.getChildCount() == 5
                && "Expert, Агроконсалт Центр".equals(text(comment(screen, 4), R.id.author))
                && "Полісся Агросервіс".equals(text(comment(screen, 3), R.id.author))));

        assertEquals("Request #1", text(screen.binding.toolbar.getRoot(), R.id.title));
        assertEquals("Петро Шевченко", text(root, R.id.user_name));
        assertEquals("Київська обл., біля Ірпеня", text(root, R.id.location));
        assertTrue(text(root, R.id.description_of_problem).startsWith("Озима пшениця сильно заросла"));
        assertEquals("Пшениця озима", text(root, R.id.culture));
        assertEquals("Бур'яни", text(root, R.id.type_of_problem));
        assertEquals("Соя", text(root, R.id.previous_plant));
        assertEquals("Підживлення аміачною селітрою", text(root, R.id.last_action));
        assertEquals("12 °C", text(root, R.id.average_daily_temperature));   // (18 + 6) / 2
        assertEquals("18 °C", text(root, R.id.average_day_temperature));
        assertEquals("6 °C", text(root, R.id.average_night_temperature));
        assertEquals("12 mm", text(root, R.id.amount_of_precipitation));
        // The screen's own counter already includes the answer posted above.
        assertEquals("5", text(root, R.id.newsfeed_postbar_comments));
        // Discussion 1 keeps the Facebook button hidden, unlike discussion 2 in
        // promoHasFacebookButton.
        assertEquals(View.GONE, screen.binding.btnFacebook.getVisibility());

        // threads in order: 1 (expert, creator, expert), 4 (expert of a company without a logo), 8
        View first = comment(screen, 0);
        assertEquals("Expert, Агроконсалт Центр", text(first, R.id.author));
        assertEquals("Петро Шевченко", text(comment(screen, 1), R.id.author));
        // The avatar view holds the first letter of the creator's name as text.
        assertEquals("П", text(comment(screen, 1), R.id.user_avatar));
        assertEquals("Дякую! А можна обробляти, якщо вночі ще буває +3?", text(comment(screen, 1), R.id.comment));
        assertEquals(answer.getMessage(), text(comment(screen, 4), R.id.comment));
        // Each comment lists its recommended products in preparat_container; the first product of
        // the first comment is the herbicide.
        View herbicide = ((ViewGroup) first.findViewById(R.id.preparat_container)).getChildAt(0);
        assertEquals("Гербіцид Колос Плюс", text(herbicide, R.id.product_name));
        assertEquals("трибенурон-метил, 750 г/кг", text(herbicide, R.id.active_substance));
        assertEquals("водорозчинні гранули", text(herbicide, R.id.preparative_form));
        View fertilizer = ((ViewGroup) comment(screen, 3).findViewById(R.id.preparat_container)).getChildAt(0);
        assertEquals("Мікродобриво Цинк-Старт", text(fertilizer, R.id.product_name));
        assertEquals(View.VISIBLE, screen.binding.addToCart.getVisibility());
        // A product click opens its web page with ACTION_VIEW at the server base URL plus
        // pages/product/ and the product id.
        herbicide.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(TestValdeZaApplication.server.baseUrl() + "pages/product/4", page.getDataString());

        // two images announced: the first two open full screen, the third does not
        screen.binding.img1.performClick();
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(TestValdeZaApplication.server.imageHost() + "1/FIRST-1-RECTANGLE.jpg", image.getStringExtra("image_url"));
        // Building ImageViewActivity from the captured intent checks that it starts with that
        // extra; its controller is recorded for teardown.
        controllers.add(Robolectric.buildActivity(ImageViewActivity.class, image).setup());
        screen.binding.img2.performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("image_url").endsWith("1/SECOND-1-RECTANGLE.jpg"));
        // peek leaves the intent queued, so seeing the same object after the img3 click proves
        // that click started nothing.
        Intent latest = shadowOf(screen).peekNextStartedActivity();
        screen.binding.img3.performClick();
        assertSame(latest, shadowOf(screen).peekNextStartedActivity());

        // back in the list, the card shows the new count
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The result carries the discussion as a parcel whose count is already 5.
        assertEquals(5, ((Discussion) result.getParcelableExtra(Constants.KEY_DISCUSSION)).getCommentsAmount());
        // The result is handed back to MainActivity as if the screen had closed, and the main
        // looper is idled so the card rebinds.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", cardText(1, R.id.newsfeed_postbar_comments));
    }

    @Test
    public void failedLoadShowsTheErrorAndTheStoredCopy() {
        // The server knows no discussion with this hash.
        Intent byHash = new Intent(RuntimeEnvironment.getApplication(), DiscussionActivity.class).putExtra("discussionHash", "0000");
        open(byHash);
        // The toast text comes from the server's error.
        assertTrue(Wait.until(() -> "Discussion with hash '0000' not found".equals(ShadowToast.getTextOfLatestToast())));

        // stored here, gone from the server
        Discussion stored = new Discussion();
        stored.setDiscussionId(999);
        stored.setCreatorName("Олена Коваль");
        stored.setDescription("Жовте листя на винограді");
        // save writes only to the local database; the server has no discussion 999, so the screen
        // must fall back to this stored copy.
        stored.save();
        DiscussionActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), DiscussionActivity.class).putExtra("discussionId", 999L));
        assertTrue(Wait.until(() -> "Жовте листя на винограді".equals(text(screen.binding.getRoot(), R.id.description_of_problem))));
        assertEquals("Олена Коваль", text(screen.binding.getRoot(), R.id.user_name));
        // Showing the stored copy does not suppress the error toast.
        assertEquals("Discussion 999 not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promoHasFacebookButton() {
        DiscussionActivity screen = open(byId(2));
        // The button's visibility is set only after loading, hence the wait.
        assertTrue(Wait.until(() -> screen.binding.btnFacebook.getVisibility() == View.VISIBLE));
        screen.binding.btnFacebook.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(TestValdeZaApplication.server.baseUrl() + "pages/discussion/2", page.getDataString());
    }

    @Test
    public void favouriteFromCardAndFromDiscussionScreen() {
        // User 1 starts with discussion 3 as the only favourite.
        identity(1);
        showListOfAll();
        assertEquals(R.drawable.ic_favorites_newsfeed_filled, cardIcon(3));   // a favourite of user 1
        assertEquals(R.drawable.ic_favorites_newsfeed_empty, cardIcon(1));
        card(1).findViewById(R.id.ic_favourite).performClick();
        assertTrue(Wait.until(() -> cardIcon(1) == R.drawable.ic_favorites_newsfeed_filled));
        // The server appends new favourites, so order follows the clicks: 3 first, then 1.
        assertEquals(Arrays.asList(3L, 1L), favouritesOfUser1());
        // The flag is also written to the local copy of discussion 1.
        assertTrue(new Select().from(Discussion.class).where(Discussion_Table.discussionId.eq(1L)).querySingle().isFavorite());

        ShadowActivity.IntentForResult request = openCard(4);
        DiscussionActivity screen = open(request.intent);
        assertTrue(Wait.until(() -> loaded(screen)));
        assertEquals(R.drawable.ic_favorites_newsfeed_empty, background(screen.binding.icFavourite));
        screen.binding.icFavourite.performClick();
        assertTrue(Wait.until(() -> background(screen.binding.icFavourite) == R.drawable.ic_favorites_newsfeed_filled));
        assertEquals(Arrays.asList(3L, 1L, 4L), favouritesOfUser1());
        // The screen's result carries the changed favourite back to the list, which is why card 4
        // turns filled without a new search.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_favorites_newsfeed_filled, cardIcon(4));
    }

    @Test
    public void favouriteWithoutIdentityStartsRegistration() {
        // No identity is set in this test, so marking a favourite has to ask for registration
        // first.
        showListOfAll();
        card(1).findViewById(R.id.ic_favourite).performClick();
        ShadowActivity.IntentForResult registration = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RegistrationActivity.class.getName(), registration.intent.getComponent().getClassName());
        // MainActivity starts registration with request code 10.
        assertEquals(10, registration.requestCode);

        DiscussionActivity screen = open(byId(1));
        assertTrue(Wait.until(() -> loaded(screen)));
        screen.binding.icFavourite.performClick();
        registration = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RegistrationActivity.class.getName(), registration.intent.getComponent().getClassName());
        // settle lets pending work finish, so the checks below show that nothing was sent and the
        // icon stayed empty.
        Wait.settle();
        assertEquals(Arrays.asList(3L), favouritesOfUser1());
        assertEquals(R.drawable.ic_favorites_newsfeed_empty, background(screen.binding.icFavourite));
    }

    @Test
    public void onlyTheCreatorAnswersExpertsAndTheAnswerAppearsInItsThread() {
        // User 2 is not the creator of discussion 1, so no answer boxes appear.
        identity(2);
        DiscussionActivity other = open(byId(1));
        assertTrue(Wait.until(() -> loaded(other)));
        assertTrue(answerBoxes(other).isEmpty());

        identity(1);
        DiscussionActivity screen = open(byId(1));
        assertTrue(Wait.until(() -> loaded(screen)));
        List<EditText> boxes = answerBoxes(screen);
        assertEquals(2, boxes.size());                 // one under each thread
        // Each box's view id is the id of the root comment of its thread, 1 and 4.
        assertEquals(1, boxes.get(0).getId());
        assertEquals(4, boxes.get(1).getId());
        String text = "Обробив гербіцидом, дякую!";
        boxes.get(0).setText(text);
        ((View) boxes.get(0).getParent()).findViewById(R.id.send_button).performClick();
        // The answer lands at comment index 3, after the three comments of thread 1 and before
        // thread 4.
        assertTrue(Wait.until(() -> text.equals(text(comment(screen, 3), R.id.comment))));
        ViewGroup container = screen.binding.commentContainer;
        assertTrue(container.getChildAt(4).findViewById(1) instanceof EditText);   // thread 1 ends here
        assertEquals("Петро Шевченко", text(comment(screen, 3), R.id.author));

        // Scans the server state for the sent message; the last match wins, and if none matches
        // sent stays null and the next line fails the test.
        JsonObject sent = null;
        for (JsonElement c : state().getAsJsonArray("comments")) {
            if (text.equals(c.getAsJsonObject().get("message").getAsString())) sent = c.getAsJsonObject();
        }
        // parentId is the root comment of thread 1, the thread whose box was used.
        assertEquals(1, sent.get("parentId").getAsLong());
        assertEquals(1, sent.get("creatorId").getAsLong());
        assertEquals(1, sent.get("discussionId").getAsLong());
    }

    @Test
    public void recommendedProductsGoToMyList() {
        identity(1);
        DiscussionActivity screen = open(byId(1));
        // addToCart becomes visible only once the recommended products are known.
        assertTrue(Wait.until(() -> loaded(screen) && screen.binding.addToCart.getVisibility() == View.VISIBLE));
        screen.binding.addToCart.performClick();
        assertEquals("Added to my list", ShadowToast.getTextOfLatestToast());
        screen.binding.addToCart.performClick();   // again: the list is replaced, not doubled

        // The order is read from the local database; isSent false shows it was only stored, not
        // sent.
        Order order = new Select().from(Order.class).where(Order_Table.orderId.eq(1L)).querySingle();
        assertEquals(1, order.getDiscussionId());
        assertEquals(1, order.getCreatorId());
        assertFalse(order.isSent());
        List<Long> products = new ArrayList<>();
        for (Product p : order.getProductDTOS()) products.add(p.getProductId());
        // Sorting makes the check independent of stored order; exactly one 4 and one 8 shows the
        // second click replaced the list instead of adding to it.
        Collections.sort(products);
        assertEquals(Arrays.asList(4L, 8L), products);
    }

    // ---------------------------------------------------------------- helpers

    static void identity(long id) {
        // commit writes synchronously, so the id is stored before the next activity is built;
        // MainActivity.identity is also set to 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("identity", id).commit();
        MainActivity.identity = 0;
    }

    static Intent byId(long id) {
        return new Intent(RuntimeEnvironment.getApplication(), DiscussionActivity.class).putExtra("discussionId", id);
    }

    DiscussionActivity open(Intent intent) {
        // setup runs the activity through create, start and resume, so the returned screen is
        // already loading.
        ActivityController<DiscussionActivity> c = Robolectric.buildActivity(DiscussionActivity.class, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** The discussion and its comments have arrived. */
    static boolean loaded(DiscussionActivity screen) {
        // text returns an empty string while the view is missing, so an unfilled screen counts as
        // not loaded.
        return !text(screen.binding.getRoot(), R.id.user_name).isEmpty()
                && screen.binding.progressLayout.progressBarLayout.getVisibility() == View.GONE;
    }

    /** Starts the app, searches the whole map and shows the list (discussions 4, 3, 1, 5, 6, 2). */
    void showListOfAll() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        main = c.get();
        RecyclerView problems = main.findViewById(R.id.problem_list);
        // Seven items in the problem list means the initial sync is done; the search below narrows
        // the posts list to six.
        assertTrue(Wait.until(() -> problems.getAdapter().getItemCount() == 7));   // synced
        list = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("posts").getView().findViewById(R.id.list);
        main.findViewById(R.id.btn_search_in_place).performClick();
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6));
        // Switching to the list view lays out the cards once the main looper is idled.
        main.findViewById(R.id.btn_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    View card(long id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to the position whose stable id matches makes the recycler bind that card;
            // findViewHolderForItemId returns null for an unbound card and the next line then
            // throws.
            if (list.getAdapter().getItemId(i) == id) list.scrollToPosition(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForItemId(id).itemView;
    }

    String cardText(long id, int viewId) {
        return text(card(id), viewId);
    }

    int cardIcon(long id) {
        return background(card(id).findViewById(R.id.ic_favourite));
    }

    ShadowActivity.IntentForResult openCard(long id) {
        card(id).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DiscussionActivity.class.getName(), request.intent.getComponent().getClassName());
        // Consuming it keeps later getNextStartedActivity calls on main from returning this start.
        shadowOf(main).getNextStartedActivity();   // the same start, from the plain list
        return request;
    }

    /** The comment views of the container, answer blocks left out. */
    static View comment(DiscussionActivity screen, int index) {
        ViewGroup container = screen.binding.commentContainer;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // The post-decrement counts only comment views: for index 1, the first comment turns
            // it to 0 and the second comment is returned.
            if (child.findViewById(R.id.comment) != null && index-- == 0) return child;
        }
        // Null when there are fewer comments; text then yields an empty string.
        return null;
    }

    static List<EditText> answerBoxes(DiscussionActivity screen) {
        List<EditText> boxes = new ArrayList<>();
        ViewGroup container = screen.binding.commentContainer;
        for (int i = 0; i < container.getChildCount(); i++) {
            // Only answer blocks contain a send button; their EditTexts are collected in container
            // order, one per thread.
            View send = container.getChildAt(i).findViewById(R.id.send_button);
            if (send != null) {
                ViewGroup block = (ViewGroup) send.getParent();
                for (int j = 0; j < block.getChildCount(); j++) {
                    if (block.getChildAt(j) instanceof EditText) boxes.add((EditText) block.getChildAt(j));
                }
            }
        }
        return boxes;
    }

    static String text(View parent, int id) {
        // A missing parent or view gives an empty string, so polling conditions can compare safely
        // before loading ends.
        View view = parent == null ? null : parent.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    static int background(View view) {
        // Compares icons by the drawable resource the background was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static JsonObject state() {
        // Parses a fresh snapshot of the server state on every call, so it sees changes made since
        // the last call.
        return new JsonParser().parse(TestValdeZaApplication.server.stateJson()).getAsJsonObject();
    }

    static List<Long> favouritesOfUser1() {
        List<Long> ids = new ArrayList<>();
        // Favourites are keyed by user id as a string, in the order the server stored them.
        for (JsonElement id : state().getAsJsonObject("favorites").getAsJsonArray("1")) ids.add(id.getAsLong());
        return ids;
    }
}
