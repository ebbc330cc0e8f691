/*
 * Drives the add-discussion screen end to end against the seeded local API server: step one
 * (locality type, problem, culture, map location, photos), step two (weather and history inputs),
 * then registration or the additional-information screen when required, and finally the upload and
 * the server state it leaves. Two shadows replace the geocoder and MediaStore bitmap decoding, so
 * addresses are fixed and pictures keep their real sizes, and both record which thread they ran
 * on. When an activity starts another for a result, the test pauses and stops it, runs the started
 * screen, then restarts it, feeds the result back with receiveResult and resumes it. Helpers build
 * JPEGs, register content Uris, drive the picker's HiddenActivity, tap the map and read the server
 * state as JSON.
 */
package ua.valdeza.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mlsdev.rximagepicker.HiddenActivity;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import ua.valdeza.R;
import ua.valdeza.TestValdeZaApplication;
import ua.valdeza.WorkaroundMapFragment;
import ua.valdeza.Wait;
import ua.valdeza.fragments.AllDiscussionsTest;
import ua.valdeza.fragments.CreateDiscussion1Fragment;
import ua.valdeza.models.Culture;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.Problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Creating a discussion, with the registration and additional-information gates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = {AddDiscussionTest.AddressBook.class, AddDiscussionTest.DecodedMedia.class})
public class AddDiscussionTest {

    /** The geocoder answers every position with the address put here (the app makes a new one per look-up). */
    @Implements(Geocoder.class)
    public static class AddressBook {
        /**
         * Static and shared by every Geocoder instance; a test sets it before it triggers a
         * look-up, and it defaults to no address.
         */
        static List<Address> addresses = Collections.emptyList();
        /**
         * Thread of the most recent look-up, checked later to show that the look-up does not run
         * on the main thread.
         */
        static Thread lookedUpOn;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            lookedUpOn = Thread.currentThread();
            return addresses;
        }
    }

    /** Decodes the picture, as the platform does (Robolectric's legacy graphics answer a blank 100x100 bitmap). */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodedMedia {
        /**
         * Volatile because it is written on the decoding thread and read on the test thread; once
         * set to true, nothing here resets it.
         */
        static volatile boolean onMainThread;

        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            if (Looper.myLooper() == Looper.getMainLooper()) onMainThread = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Before
    public void allowLocation() {
        // Granted before every test, so the location code of step one runs as if the user had
        // allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void newUserCreatesDiscussionWithPhotosAndSeesItInMyRequests() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // The pickers of step one read problems and cultures from the database, so the test waits
        // for the sync to store all 10 cultures and 7 problems.
        assertTrue(Wait.until(() -> new Select().from(Culture.class).queryList().size() == 10
                && new Select().from(Problem.class).queryList().size() == 7));

        main.getSupportFragmentManager().findFragmentByTag("posts").getView().findViewById(R.id.fab_add_discussion).performClick();
        // The add button starts the add-discussion screen for a result with request code 11; that
        // intent is reused to build the screen.
        ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11, create.requestCode);
        // The main screen is paused and stopped, as it would be when another activity covers it,
        // and is restarted only when the result comes back.
        mainController.pause().stop();
        ActivityController<AddDiscussionActivity> addController = Robolectric.buildActivity(AddDiscussionActivity.class, create.intent).setup();
        AddDiscussionActivity add = addController.get();
        View v1 = add.createDiscussion1Fragment.getView();
        assertEquals("New request (1/2)", text(add.findViewById(R.id.title)));

        // locality types from the local database, the first one chosen; problem and culture pickers
        ViewGroup types = v1.findViewById(R.id.locality_types);
        assertEquals(3, types.getChildCount());
        // The first of the three locality types is checked by default; clicking the second one
        // later is what makes localityTypeId 2 in the upload.
        assertTrue(((RadioButton) types.getChildAt(0)).isChecked());
        RecyclerView cultures = v1.findViewById(R.id.culture_list);
        assertTrue(Wait.until(() -> cultures.getAdapter().getItemCount() == 5));   // Поле's crops, from the API
        types.getChildAt(1).performClick();
        // With nothing chosen, one toast lists all five missing-field errors together.
        v1.findViewById(R.id.next).performClick();
        String missing = ShadowToast.getTextOfLatestToast();
        for (int error : new int[]{R.string.error_problem_not_selected, R.string.error_culture_not_selected,
                R.string.error_location_not_selected, R.string.error_problem_description_not_selected, R.string.error_image_not_selected}) {
            assertTrue(missing, missing.contains(add.getString(error)));
        }
        v1.findViewById(R.id.problem).performClick();
        assertEquals(View.VISIBLE, v1.findViewById(R.id.problem_selector).getVisibility());
        // Picking a row fills tv_problem and hides the selector again; this choice becomes
        // problemId 7 on the server.
        clickRow(v1.findViewById(R.id.problem_list), "Хвороби");
        assertTrue(Wait.until(() -> "Хвороби".equals(text(v1.findViewById(R.id.tv_problem)))));
        assertEquals(View.GONE, v1.findViewById(R.id.problem_selector).getVisibility());
        v1.findViewById(R.id.culture).performClick();
        // After the switch to the second locality type, the culture list holds its three crops;
        // "Виноград" is sent as cultureId 8.
        assertTrue(Wait.until(() -> AllDiscussionsTest.labels(cultures).equals(Arrays.asList("Яблуня", "Черешня", "Виноград"))));
        clickRow(cultures, "Виноград");
        assertTrue(Wait.until(() -> "Виноград".equals(text(v1.findViewById(R.id.tv_culture)))));
        v1.findViewById(R.id.next).performClick();
        // Problem and culture errors are gone, but the location is still missing.
        missing = ShadowToast.getTextOfLatestToast();
        assertFalse(missing.contains(add.getString(R.string.error_problem_not_selected)));
        assertFalse(missing.contains(add.getString(R.string.error_culture_not_selected)));
        assertTrue(missing.contains(add.getString(R.string.error_location_not_selected)));

        // a location fix, then a tap on the map: each gives the geocoder's address; "my location" goes back to the fix
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) add.createDiscussion1Fragment
                .getChildFragmentManager().findFragmentById(R.id.mapView);
        // A one-element array so the map callback lambda can store the map it receives.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        assertTrue(Wait.until(() -> map[0] != null));
        // Lets any setup that the map-ready callback started finish before the first location fix.
        Wait.settle();
        AddressBook.addresses = Collections.singletonList(address("Khreshchatyk 1", "Kyiv"));
        Location fix = new Location("fused");
        fix.setLatitude(50.45);
        fix.setLongitude(30.52);
        add.createDiscussion1Fragment.onLocationChanged(fix);
        assertTrue(Wait.until(() -> "Kyiv, Khreshchatyk 1".equals(text(v1.findViewById(R.id.location)))));
        assertNotSame(Looper.getMainLooper().getThread(), AddressBook.lookedUpOn);   // the screen does not wait for it
        AddressBook.addresses = Collections.singletonList(address("Sadova 5", "Vyshneve"));
        LatLng picked = new LatLng(50.44, 30.55);
        // The picked LatLng is turned into screen pixels through the map's projection, so the tap
        // lands exactly on it.
        tap(mapFragment.getView(), map[0].getProjection().toScreenLocation(picked));
        assertTrue(Wait.until(() -> "Vyshneve, Sadova 5".equals(text(v1.findViewById(R.id.location)))));
        // After the tap, exactly one marker is on the map, at the tapped latitude.
        List<Marker> markers = markers((ViewGroup) mapFragment.getView());
        assertEquals(1, markers.size());
        assertEquals(picked.latitude, markers.get(0).getPosition().latitude, 0.001);
        v1.findViewById(R.id.btn_my_location).performClick();
        // "My location" moves the camera back to the earlier fix at 50.45, not to the tapped
        // point.
        assertEquals(50.45, map[0].getCameraPosition().target.latitude, 1e-6);
        ((EditText) v1.findViewById(R.id.problem_description)).setText("Плями на листі");
        v1.findViewById(R.id.next).performClick();
        // The toast now holds only the image error; each error is written with a trailing newline.
        assertEquals(add.getString(R.string.error_image_not_selected) + "\n", ShadowToast.getTextOfLatestToast());

        // a landscape photo from the camera in the first slot, a portrait one from the gallery in the third
        pickFromCamera(add, R.id.img1, jpeg(400, 300));
        pickFromGallery(add, R.id.img3, galleryImage(add, 42, jpeg(300, 500)));
        v1.findViewById(R.id.next).performClick();
        // Runs the pending fragment transaction that hides step one and shows step two.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.createDiscussion1Fragment.isHidden());
        assertFalse(add.createDiscussion2Fragment.isHidden());
        assertEquals("New request (2/2)", text(add.findViewById(R.id.title)));

        // step 2: weather sliders, predecessor, last action
        View v2 = add.createDiscussion2Fragment.getView();
        // The temperature bars stay disabled until the average-daily-temperature box is ticked.
        assertFalse(v2.findViewById(R.id.night_temperature).isEnabled());
        ((CheckBox) v2.findViewById(R.id.chk_average_daily_temperature)).performClick();
        ((SeekBar) v2.findViewById(R.id.night_temperature)).setProgress(14);
        ((SeekBar) v2.findViewById(R.id.day_temperature)).setProgress(31);
        // Temperature bars are offset by -10: progress 14 shows 4 °C and progress 31 shows 21 °C,
        // and the average (4 + 21) / 2 = 12.5 is shown as 12.
        assertEquals("4 °C", text(v2.findViewById(R.id.tv_night_temperature)));
        assertEquals("21 °C", text(v2.findViewById(R.id.tv_day_temperature)));
        assertEquals("12 °C", text(v2.findViewById(R.id.tv_average_temperature)));
        ((CheckBox) v2.findViewById(R.id.chk_amount_of_precipitation)).performClick();
        ((SeekBar) v2.findViewById(R.id.amount_of_precipitation)).setProgress(12);
        // The precipitation bar has no offset: progress 12 shows 12 mm.
        assertEquals("12 mm", text(v2.findViewById(R.id.tv_amount_of_precipitation)));
        ((EditText) v2.findViewById(R.id.plant_predecessor)).setText("Пшениця");
        ((EditText) v2.findViewById(R.id.last_agrotechnical_action)).setText("Обприскування");
        v2.findViewById(R.id.create_discussion).performClick();
        // All four weather and history inputs are given, so the need-more-information panel stays
        // hidden.
        assertEquals(View.GONE, v2.findViewById(R.id.need_more_information).getVisibility());

        // no identity yet: registration first, then the upload
        ShadowActivity.IntentForResult register = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(RegistrationActivity.class.getName(), register.intent.getComponent().getClassName());
        // The mask keeps the low 16 bits, which hold the code the caller passed; the support
        // library packs the index of the starting fragment into the higher bits.
        assertEquals(10, register.requestCode & 0xffff);
        addController.pause().stop();
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, register.intent).setup().get();
        ((EditText) registration.findViewById(R.id.surname)).setText("Коваль");
        ((EditText) registration.findViewById(R.id.email)).setText("olena.koval@example.com");
        ((EditText) registration.findViewById(R.id.phone)).setText("0671234567");
        registration.findViewById(R.id.chkbox_privacy_police_agree).performClick();
        registration.findViewById(R.id.send).performClick();
        // The registration screen finishes once the server has answered, and by then
        // MainActivity.identity holds the new user id.
        assertTrue(Wait.until(registration::isFinishing));
        long userId = MainActivity.identity;
        assertTrue(userId > 0);
        // Restart, then deliver the result, then resume: this mirrors the platform, which delivers
        // the result before the screen is back in front.
        addController.restart();
        shadowOf(add).receiveResult(register.intent, shadowOf(registration).getResultCode(), shadowOf(registration).getResultIntent());
        addController.resume();
        // The latest toast is the failure message, so an upload error shows up in the test output.
        assertTrue(ShadowToast.getTextOfLatestToast(), Wait.until(() -> !add.thankyouPageFragment.isHidden()));
        assertTrue(add.createDiscussion2Fragment.isHidden());

        // the server got the discussion and both photos, each scaled so its shorter side is 1080
        JsonObject sent = discussionOf(userId);
        // discussionOf picks the first discussion the server holds for the new user; its id is
        // used to find the uploaded images.
        long id = sent.get("discussionId").getAsLong();
        assertEquals(2, sent.get("localityTypeId").getAsLong());
        assertEquals(7, sent.get("problemId").getAsLong());
        assertEquals(8, sent.get("cultureId").getAsLong());
        assertEquals("Плями на листі", sent.get("description").getAsString());
        assertEquals("Vyshneve, Sadova 5", sent.get("address").getAsString());
        assertEquals(picked.latitude, sent.get("latitude").getAsDouble(), 0.001);
        assertEquals(picked.longitude, sent.get("longitude").getAsDouble(), 0.001);
        assertEquals(4, sent.get("nightTemperature").getAsInt());
        assertEquals(21, sent.get("daytimeTemperature").getAsInt());
        assertEquals(12, sent.get("rainfall").getAsInt());
        assertEquals("Пшениця", sent.get("plantPredecessor").getAsString());
        assertEquals("Обприскування", sent.get("lastAgrotechnicalAction").getAsString());
        // Two of the three slots are filled, so two images are announced.
        assertEquals(2, sent.get("expectedImageAmount").getAsInt());
        assertTrue(sent.get("public").getAsBoolean());
        String images = state().get("images").toString();
        // Images are keyed "id/POSITION"; the empty second slot must not appear.
        assertTrue(images, images.contains("\"" + id + "/FIRST\"") && images.contains("\"" + id + "/THIRD\""));
        assertFalse(images.contains("\"" + id + "/SECOND\""));
        // Each photo is scaled so its shorter side becomes 1080: 400x300 is scaled by 3.6 to
        // 1440x1080, and 300x500 is scaled by 3.6 to 1080x1800.
        BufferedImage first = storedImage(id, "FIRST");
        assertEquals(1440, first.getWidth());
        assertEquals(1080, first.getHeight());
        BufferedImage third = storedImage(id, "THIRD");
        assertEquals(1080, third.getWidth());
        assertEquals(1800, third.getHeight());
        assertFalse("photos are decoded off the main thread", DecodedMedia.onMainThread);

        // thank-you page, then back to the "my requests" tab showing the new discussion
        add.thankyouPageFragment.getView().findViewById(R.id.back_to_feed).performClick();
        // The back-to-feed button finishes the add screen; its result code is then handed to the
        // main screen the same way the platform would.
        assertTrue(add.isFinishing());
        addController.pause().stop().destroy();
        mainController.restart();
        shadowOf(main).receiveResult(create.intent, shadowOf(add).getResultCode(), null);
        mainController.resume();
        // Coming back from a new discussion selects the "my requests" tab: its fragment is
        // visible, its label has the selected colour and the other label does not.
        assertTrue(main.myDiscussionsFragment.isVisible());
        assertFalse(main.allDiscussionsFragment.isVisible());
        int selected = main.getResources().getColor(R.color.selected_item);
        assertEquals(selected, ((TextView) main.findViewById(R.id.tv_my_request)).getCurrentTextColor());
        assertFalse(selected == ((TextView) main.findViewById(R.id.tv_all_request)).getCurrentTextColor());
        RecyclerView mine = main.myDiscussionsFragment.getView().findViewById(R.id.list);
        // The list fills asynchronously, so the test waits for the adapter to exist and to hold
        // the one new discussion.
        assertTrue(Wait.until(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1));
        mainController.pause().stop().destroy();
    }

    @Test
    public void thirdDiscussionAsksForAdditionalInformationFirst() throws Exception {
        // A stored identity of 1 means no registration step. Two public discussions and one
        // non-public one are stored for that user, and in this case sending asks for additional
        // information first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("identity", 1).commit();
        storeDiscussion(101, true);
        storeDiscussion(102, true);
        storeDiscussion(103, false);
        ActivityController<AddDiscussionActivity> controller = startFilled();
        AddDiscussionActivity add = controller.get();
        // Step two is left empty by startFilled, so sendAnyway also confirms the
        // need-more-information panel.
        sendAnyway(add);
        ShadowActivity.IntentForResult info = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(FillAdditionalInformationActivity.class.getName(), info.intent.getComponent().getClassName());
        assertEquals(11, info.requestCode & 0xffff);

        // only the screen's own result (1) lets the upload go on
        shadowOf(add).receiveResult(info.intent, Activity.RESULT_CANCELED, null);
        Wait.settle();
        assertEquals(3, discussionsOf(1));
        assertTrue(add.thankyouPageFragment.isHidden());
        sendAnyway(add);
        info = shadowOf(add).getNextStartedActivityForResult();
        // RESULT_FIRST_USER (value 1) is the result that lets the upload go on, which raises the
        // server count to 4.
        shadowOf(add).receiveResult(info.intent, Activity.RESULT_FIRST_USER, null);
        assertTrue(ShadowToast.getTextOfLatestToast(), Wait.until(() -> !add.thankyouPageFragment.isHidden()));
        assertEquals(4, discussionsOf(1));
        controller.pause().stop().destroy();

        // with three public discussions stored, the next one is sent straight away
        ActivityController<AddDiscussionActivity> next = startFilled();
        sendAnyway(next.get());
        // No activity is started for a result this time, and the upload goes straight through to a
        // fifth discussion.
        assertNull(shadowOf(next.get()).getNextStartedActivityForResult());
        assertTrue(Wait.until(() -> !next.get().thankyouPageFragment.isHidden()));
        assertEquals(5, discussionsOf(1));
        next.pause().stop().destroy();
    }

    @Test
    public void unreadablePhotoShowsAnErrorAndAnUploadEndingAfterTheUserLeftShowsTheThankYouPage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("identity", 1).commit();
        storeDiscussion(101, true);
        storeDiscussion(102, true);
        storeDiscussion(103, true);
        ActivityController<AddDiscussionActivity> controller = startFilled();
        AddDiscussionActivity add = controller.get();
        // The progress overlay from the screen's data binding; its hiding marks the end of an
        // upload attempt.
        View progress = add.binding.progressLayout.progressBarLayout;
        // a photo deleted after it was picked
        add.addImageToPosition(Uri.fromFile(new File(add.getCacheDir(), "deleted.jpg")), 0);
        sendAnyway(add);
        assertTrue(Wait.until(() -> progress.getVisibility() == View.GONE));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
        assertTrue(add.thankyouPageFragment.isHidden());

        // A readable 20x20 gallery photo replaces the broken one in slot 0.
        add.addImageToPosition(galleryImage(add, 8, jpeg(20, 20)), 0);
        // The state is saved and the screen stopped before sending, so the upload ends while the
        // user is away; the thank-you page must still be shown and still be visible after restart
        // and resume.
        controller.pause().saveInstanceState(new Bundle()).stop();
        sendAnyway(add);
        assertTrue(Wait.until(() -> !add.thankyouPageFragment.isHidden()));
        controller.restart().resume();
        assertTrue(add.thankyouPageFragment.isVisible());
        controller.pause().stop().destroy();
    }

    @Test
    public void recreatedScreenKeepsOneOfEachStep() {
        ActivityController<AddDiscussionActivity> controller = Robolectric.buildActivity(AddDiscussionActivity.class).setup();
        controller.recreate();
        AddDiscussionActivity add = controller.get();
        // A copy of the fragment list, checked against the three step fields in order; after
        // recreation there must be exactly one of each step and no duplicates.
        List<Fragment> steps = new ArrayList<>(add.getSupportFragmentManager().getFragments());
        assertEquals(Arrays.asList(add.createDiscussion1Fragment, add.createDiscussion2Fragment, add.thankyouPageFragment), steps);
        controller.pause().stop().destroy();
    }

    @Test
    public void stepTwoNeedsThreeOfFourWeatherAndHistoryInputs() {
        ActivityController<AddDiscussionActivity> controller = Robolectric.buildActivity(AddDiscussionActivity.class).setup();
        AddDiscussionActivity add = controller.get();
        View v2 = add.createDiscussion2Fragment.getView();
        View panel = v2.findViewById(R.id.need_more_information);
        ((EditText) v2.findViewById(R.id.plant_predecessor)).setText("Соя");
        ((EditText) v2.findViewById(R.id.last_agrotechnical_action)).setText("Оранка");
        // Only two of the four inputs (predecessor and last action) are given, so the panel
        // appears and nothing is started.
        v2.findViewById(R.id.create_discussion).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNull(shadowOf(add).getNextStartedActivityForResult());
        v2.findViewById(R.id.btn_edit_discussion).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        ((CheckBox) v2.findViewById(R.id.chk_amount_of_precipitation)).performClick();
        // Ticking precipitation makes three of four inputs, so create goes straight on and starts
        // the next screen without the panel.
        v2.findViewById(R.id.create_discussion).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(shadowOf(add).getNextStartedActivityForResult());

        ((EditText) v2.findViewById(R.id.plant_predecessor)).setText("");
        v2.findViewById(R.id.create_discussion).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // With the predecessor cleared, only two inputs remain; the panel's send button goes on
        // anyway.
        v2.findViewById(R.id.btn_send_discussion).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(shadowOf(add).getNextStartedActivityForResult());
        controller.pause().stop().destroy();
    }

    @Test
    public void weatherBarsSendWhatTheyShowAndAnUntickedBoxSendsNothing() {
        ActivityController<AddDiscussionActivity> controller = startFilled();
        AddDiscussionActivity add = controller.get();
        View v2 = add.createDiscussion2Fragment.getView();
        ((CheckBox) v2.findViewById(R.id.chk_average_daily_temperature)).performClick();
        // The day bar starts in the middle of its range: (-10 + 35) / 2 = 12.5 is shown as 12 °C.
        assertEquals("12 °C", text(v2.findViewById(R.id.tv_day_temperature)));   // the middle of -10..35
        ((SeekBar) v2.findViewById(R.id.day_temperature)).setProgress(45);
        // Progress 45 gives 45 - 10 = 35 °C, the top of the range; with the night at 10 the
        // average (10 + 35) / 2 = 22.5 is shown as 22.
        assertEquals("35 °C", text(v2.findViewById(R.id.tv_day_temperature)));
        assertEquals("22 °C", text(v2.findViewById(R.id.tv_average_temperature)));   // with night 10
        CheckBox rain = v2.findViewById(R.id.chk_amount_of_precipitation);
        rain.performClick();
        // Ticked and then unticked, so the rainfall must be left null on the discussion.
        rain.performClick();
        sendAnyway(add);
        assertEquals(Integer.valueOf(35), add.getDiscussion().getDaytimeTemperature());
        assertNull(add.getDiscussion().getRainfall());
        controller.pause().stop().destroy();
    }

    @Test
    public void locationUpdatesStartAgainWhenStepOneComesBack() throws Exception {
        ActivityController<AddDiscussionActivity> controller = Robolectric.buildActivity(AddDiscussionActivity.class).setup();
        CreateDiscussion1Fragment step1 = controller.get().createDiscussion1Fragment;
        Field field = CreateDiscussion1Fragment.class.getDeclaredField("mGoogleApiClient");
        field.setAccessible(true);
        // The client field is private, so it is read by reflection and polled until the fragment
        // has built it.
        assertTrue(Wait.until(() -> field.get(step1) != null));   // built when the map is ready
        ConnectedClient client = new ConnectedClient();
        // Swapped for a counting client that is always connected, so the location calls can be
        // counted without Play services.
        field.set(step1, client);
        step1.onConnected(null);   // updates requested
        controller.pause();        // removed
        controller.resume();       // requested again
        // Three calls: one request on connect, one removal on pause and one new request on resume.
        assertEquals(3, client.calls);
        controller.pause().stop().destroy();
    }

    @Test
    public void severalGalleryPhotosFillTheSlotsInOrderAndOnlyFilledSlotsCount() throws Exception {
        ActivityController<AddDiscussionActivity> controller = Robolectric.buildActivity(AddDiscussionActivity.class).setup();
        AddDiscussionActivity add = controller.get();
        Uri a = galleryImage(add, 1, jpeg(20, 20));
        Uri b = galleryImage(add, 2, jpeg(20, 20));
        // Two photos picked through the third slot go into slots 1 and 2 in order, not into slot
        // 3.
        pickFromGallery(add, R.id.img3, a, b);
        assertEquals(a, add.imageUris[0]);
        assertEquals(b, add.imageUris[1]);
        assertNull(add.imageUris[2]);
        assertEquals(2, AddDiscussionActivity.getLength(add.imageUris));
        // getLength counts the non-null entries wherever they are: {a, null, b} gives 2, and three
        // nulls give 0.
        assertEquals(2, AddDiscussionActivity.getLength(new Uri[]{a, null, b}));
        assertEquals(0, AddDiscussionActivity.getLength(new Uri[3]));
        controller.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ helpers

    /** A connected location client that counts the location requests and removals sent through it. */
    static class ConnectedClient extends GoogleApiClient {
        /**
         * Counts every call passed to execute; the test reads this as the number of location
         * requests and removals.
         */
        int calls;

        /**
         * Returns the call unrun, so nothing reaches Play services.
         */
        @Override public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
            calls++;
            return call;
        }
        @Override public Looper getLooper() { return Looper.getMainLooper(); }
        /**
         * Always reports connected; the remaining overrides are inert stubs that return null,
         * false or nothing.
         */
        @Override public boolean isConnected() { return true; }
        @Override public boolean isConnecting() { return false; }
        @Override public void connect() { }
        @Override public ConnectionResult blockingConnect() { return null; }
        @Override public ConnectionResult blockingConnect(long timeout, TimeUnit unit) { return null; }
        @Override public void disconnect() { }
        @Override public void reconnect() { }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public boolean hasConnectedApi(Api<?> api) { return true; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return null; }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }

    private static ActivityController<AddDiscussionActivity> startFilled() {
        // Sets the locality type, culture, problem and creator ids directly on the screen's
        // discussion model, which skips the step-one UI; images and step-two inputs stay unset.
        ActivityController<AddDiscussionActivity> controller = Robolectric.buildActivity(AddDiscussionActivity.class).setup();
        Discussion discussion = controller.get().getDiscussion();
        discussion.setLocalityTypeId(1);
        discussion.setCultureId(1);
        discussion.setProblemId(1);
        discussion.setCreatorId(1);
        return controller;
    }

    private static void sendAnyway(AddDiscussionActivity add) {
        View v2 = add.createDiscussion2Fragment.getView();
        // Clicks create and then the panel's send button, so the discussion is sent even when step
        // two has too few inputs to keep the panel away.
        v2.findViewById(R.id.create_discussion).performClick();
        v2.findViewById(R.id.btn_send_discussion).performClick();
    }

    private static void storeDiscussion(long id, boolean isPublic) {
        // Saved only to the local DBFlow table, not to the server.
        Discussion discussion = new Discussion();
        discussion.setDiscussionId(id);
        discussion.setCreatorId(1);
        discussion.setPublic(isPublic);
        discussion.save();
    }

    private static void pickFromCamera(AddDiscussionActivity add, int slot, byte[] photo) throws IOException {
        // The picker HiddenActivity asks for ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT Uri. The
        // test writes the JPEG bytes to that file path, as a camera app would, and then answers
        // with RESULT_OK.
        ActivityController<HiddenActivity> picker = openPicker(add, slot, R.id.camera_layout);
        ShadowActivity.IntentForResult request = shadowOf(picker.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            out.write(photo);
        }
        shadowOf(picker.get()).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        closePicker(add, picker);
    }

    private static void pickFromGallery(AddDiscussionActivity add, int slot, Uri... picked) {
        ActivityController<HiddenActivity> picker = openPicker(add, slot, R.id.gallery_layout);
        ShadowActivity.IntentForResult request = shadowOf(picker.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Intent result = new Intent();
        // All picked Uris go into one ClipData, the first one as its initial item, as a
        // multi-select gallery returns them.
        ClipData clip = ClipData.newRawUri("", picked[0]);
        for (int i = 1; i < picked.length; i++) clip.addItem(new ClipData.Item(picked[i]));
        result.setClipData(clip);
        shadowOf(picker.get()).receiveResult(request.intent, Activity.RESULT_OK, result);
        closePicker(add, picker);
    }

    private static ActivityController<HiddenActivity> openPicker(AddDiscussionActivity add, int slot, int source) {
        View v1 = add.createDiscussion1Fragment.getView();
        // Tapping a slot opens the camera/gallery popup, and the chosen source then starts the
        // picker's HiddenActivity, built here from the intent that was started.
        v1.findViewById(slot).performClick();
        assertEquals(View.VISIBLE, v1.findViewById(R.id.camera_gallery_popup).getVisibility());
        v1.findViewById(source).performClick();
        return Robolectric.buildActivity(HiddenActivity.class, shadowOf(add).getNextStartedActivity()).setup();
    }

    private static void closePicker(AddDiscussionActivity add, ActivityController<HiddenActivity> picker) {
        // The picker must finish itself after the result; settle lets the picked image reach the
        // screen, which then hides the popup.
        assertTrue(picker.get().isFinishing());
        picker.pause().stop().destroy();
        Wait.settle();
        assertEquals(View.GONE, add.createDiscussion1Fragment.getView().findViewById(R.id.camera_gallery_popup).getVisibility());
    }

    /** A gallery picture behind a content Uri, as a picker app hands it over. */
    private static Uri galleryImage(Activity activity, int number, byte[] photo) {
        Uri uri = Uri.parse("content://media/external/images/media/" + number);
        // The supplier makes each open of the Uri return a fresh stream of the same bytes.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo));
        return uri;
    }

    private static byte[] jpeg(int width, int height) {
        // A solid-colour bitmap compressed as JPEG at quality 90; only its width and height matter
        // to the tests.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4CAF50);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static Address address(String street, String town) {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, street);
        address.setAddressLine(1, town);
        return address;
    }

    private static void tap(View view, Point at) {
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same point, 50 ms apart, make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    private static List<Marker> markers(ViewGroup map) {
        List<Marker> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            // Markers are the ImageView children of the map view whose tag is a Marker.
            if (child instanceof ImageView && child.getTag() instanceof Marker) markers.add((Marker) child.getTag());
        }
        return markers;
    }

    private static void clickRow(RecyclerView list, String label) {
        // Waits until rows are laid out, then clicks the first laid-out row whose text equals the
        // label, and fails if none does.
        assertTrue(Wait.until(() -> list.getChildCount() > 0));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(text(row))) {
                row.performClick();
                return;
            }
        }
        fail("no row " + label);
    }

    private static String text(View view) {
        // Casts to TextView, so each view passed in, including a list row, must be one.
        return ((TextView) view).getText().toString();
    }

    private static JsonObject state() {
        // Parses the local server's state snapshot, which holds the stored discussions and the
        // image keys.
        return new JsonParser().parse(TestValdeZaApplication.server.stateJson()).getAsJsonObject();
    }

    private static JsonObject discussionOf(long creatorId) {
        for (JsonElement d : state().getAsJsonArray("discussions")) {
            // Returns the first discussion whose creatorId matches, and throws if the server holds
            // none.
            if (d.getAsJsonObject().get("creatorId").getAsLong() == creatorId) return d.getAsJsonObject();
        }
        throw new AssertionError("no discussion of user " + creatorId);
    }

    private static int discussionsOf(long creatorId) {
        int count = 0;
        for (JsonElement d : state().getAsJsonArray("discussions")) {
            if (d.getAsJsonObject().get("creatorId").getAsLong() == creatorId) count++;
        }
        return count;
    }

    private static BufferedImage storedImage(long id, String position) throws IOException {
        // The URL follows the same shape as ImagePathBuilder: host + id + "/" + position + "-" +
        // id + "-FULL_FORMAT.jpg", read over HTTP with ImageIO.
        return ImageIO.read(new URL(TestValdeZaApplication.server.imageHost() + id + "/" + position + "-" + id + "-FULL_FORMAT.jpg"));
    }
}
