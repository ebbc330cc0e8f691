/*
 * Exercises registration with the privacy policy screen, and the additional-information screen,
 * against the test server. Results are checked on screen through field errors, toasts, focus,
 * finishing and result codes. They are also checked in the server's state, which user(id) parses
 * from stateJson, and in the local DBFlow store. fill, error, ownDiscussionIds and user are shared
 * by the tests. Some tests set the identity through MainActivity.identity and one through the
 * "identity" preference, and the screens are expected to pick it up either way.
 */
package ua.valdeza.activitys;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.valdeza.R;
import ua.valdeza.TestValdeZaApplication;
import ua.valdeza.Wait;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.Discussion_Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration (with the privacy policy) and the additional information. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void registrationLogsInStoresTheIdentityAndFetchesOwnDiscussions() {
        // A local discussion 99 owned by creator 1 is saved before registering. Its disappearance
        // later shows that the server's list replaced the local one instead of being merged into
        // it.
        Discussion stale = new Discussion();
        stale.setDiscussionId(99);
        stale.setCreatorId(1);
        stale.save();
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

        registration.findViewById(R.id.text_privacy_police).performClick();
        Intent policy = shadowOf(registration).getNextStartedActivity();
        assertEquals(PrivacyPoliceActivity.class.getName(), policy.getComponent().getClassName());
        ActivityController<PrivacyPoliceActivity> policyScreen = Robolectric.buildActivity(PrivacyPoliceActivity.class, policy).setup();
        policyScreen.get().findViewById(R.id.button_close).performClick();
        // The close button only finishes the policy screen and returns to registration.
        assertTrue(policyScreen.get().isFinishing());

        fill(registration, "Шевченко", "petro.farmer@example.com", "0501112233");
        // The click toggles the consent checkbox on. Without it, sending shows the consent toast.
        registration.findViewById(R.id.chkbox_privacy_police_agree).performClick();
        registration.findViewById(R.id.send).performClick();
        // Progress is visible right after the click, before the server has answered.
        assertEquals(View.VISIBLE, registration.findViewById(R.id.progress_layout).getVisibility());
        assertTrue(Wait.until(registration::isFinishing));
        // RESULT_FIRST_USER is the code the screen finishes with after a successful registration.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(registration).getResultCode());
        // The server assigned id 1. It is kept in the static MainActivity.identity and persisted
        // under "identity", which is why both are asserted.
        assertEquals(1, MainActivity.identity);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("identity", 0));
        assertEquals("0501112233", user(1).get("phoneNumber").getAsString());

        // the user's discussions now come from the server (the deleted one and the stale local one are gone)
        assertTrue(Wait.until(() -> ownDiscussionIds().size() == 2));
        // The query sorts ascending by id, so the server's discussions 1 and 4 appear and the
        // stale 99 does not.
        assertEquals(Arrays.asList(1L, 4L), ownDiscussionIds());
    }

    @Test
    public void registrationChecksEachFieldAndAsksForConsent() {
        RegistrationActivity empty = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Nothing is filled and consent is not given, so one send marks all three fields at once
        // and shows the consent toast.
        empty.findViewById(R.id.send).performClick();
        assertEquals(empty.getString(R.string.need_to_agree_privacy_police), ShadowToast.getTextOfLatestToast());
        assertEquals(empty.getString(R.string.error_surname_not_defined), error(empty, R.id.surname));
        assertEquals(empty.getString(R.string.error_not_valid_email), error(empty, R.id.email));
        assertEquals(empty.getString(R.string.error_phone_number_not_defined), error(empty, R.id.phone));

        // one bad field at a time, with consent: only that field is marked and nothing is sent
        String[][] cases = {
                {"", "olena@example.com", "0671234567"},
                {"Коваль", "olena@example", "0671234567"},
                {"Коваль", "olena@example.com", "067123456"},
        };
        int[] fields = {R.id.surname, R.id.email, R.id.phone};
        for (int i = 0; i < cases.length; i++) {
            RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
            fill(registration, cases[i][0], cases[i][1], cases[i][2]);
            registration.findViewById(R.id.chkbox_privacy_police_agree).performClick();
            registration.findViewById(R.id.send).performClick();
            for (int field : fields) {
                // Only fields[i], the field broken in row i, may carry an error. The others must
                // be accepted.
                assertEquals(field == fields[i], error(registration, field) != null);
            }
            // Focus moves to the rejected field.
            assertTrue(registration.findViewById(fields[i]).hasFocus());
            // Settling before the finishing check catches a request that would finish the screen
            // later.
            Wait.settle();
            assertFalse(registration.isFinishing());
        }
        // With every attempt rejected, no identity was ever stored, so getIdentity gives 0.
        assertEquals(0, MainActivity.getIdentity(empty));

        // ten characters of any kind make a phone number
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // "067-123-45" is ten characters including the dashes, and it is accepted unchanged.
        fill(registration, "Коваль", "olena@example.com", "067-123-45");
        registration.findViewById(R.id.chkbox_privacy_police_agree).performClick();
        registration.findViewById(R.id.send).performClick();
        assertTrue(Wait.until(registration::isFinishing));
        assertEquals("067-123-45", user(MainActivity.identity).get("phoneNumber").getAsString());
    }

    @Test
    public void additionalInformationIsSentToTheUserProfile() {
        // The profile to update is user 2, read from the stored preference.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("identity", 2).commit();
        FillAdditionalInformationActivity screen = Robolectric.buildActivity(FillAdditionalInformationActivity.class).setup().get();
        // With both fields empty, the screen refuses to send and shows a toast.
        screen.findViewById(R.id.send).performClick();
        assertEquals(screen.getString(R.string.label_please_fill_data), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.position)).setText("Агроном");
        ((EditText) screen.findViewById(R.id.agro_company)).setText("Агро-Світ");
        screen.findViewById(R.id.send).performClick();
        assertTrue(Wait.until(screen::isFinishing));
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());
        // The server stores the agro company under "company" and the position under "position".
        assertEquals("Агро-Світ", user(2).get("company").getAsString());
        assertEquals("Агроном", user(2).get("position").getAsString());
    }

    @Test
    public void additionalInformationRejectedByTheServerKeepsTheScreenOpen() {
        // No user 99 exists on the server, so the server's error text is shown as the toast word
        // for word.
        MainActivity.identity = 99;
        FillAdditionalInformationActivity screen = Robolectric.buildActivity(FillAdditionalInformationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.agro_company)).setText("Нива");
        screen.findViewById(R.id.send).performClick();
        assertTrue(Wait.until(() -> "User 99 not found".equals(ShadowToast.getTextOfLatestToast())));
        // Settling after the toast makes sure nothing afterwards finishes the screen.
        Wait.settle();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void additionalInformationNeedsOnlyOneOfItsFields() {
        MainActivity.identity = 3;
        FillAdditionalInformationActivity screen = Robolectric.buildActivity(FillAdditionalInformationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.agro_company)).setText("Нива");
        screen.findViewById(R.id.send).performClick();
        assertTrue(Wait.until(screen::isFinishing));
        assertEquals("Нива", user(3).get("company").getAsString());
        // The field left blank is sent as an empty string, not left out.
        assertEquals("", user(3).get("position").getAsString());
    }

    private static void fill(Activity registration, String surname, String email, String phone) {
        ((EditText) registration.findViewById(R.id.surname)).setText(surname);
        ((EditText) registration.findViewById(R.id.email)).setText(email);
        ((EditText) registration.findViewById(R.id.phone)).setText(phone);
    }

    /**
     * Gives null when the field has no error and the text otherwise, so callers can test for
     * presence with != null.
     */
    private static String error(Activity activity, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    private static List<Long> ownDiscussionIds() {
        List<Long> ids = new ArrayList<>();
        // Discussions of creator 1 from the local database, sorted ascending by discussionId
        // because of the true argument.
        for (Discussion d : new Select().from(Discussion.class).where(Discussion_Table.creatorId.eq(1L))
                .orderBy(Discussion_Table.discussionId, true).queryList()) {
            ids.add(d.getDiscussionId());
        }
        return ids;
    }

    private static JsonObject user(long id) {
        // Parses the whole server state on every call and matches users by villagerId. It returns
        // null when no user matches.
        JsonObject state = new JsonParser().parse(TestValdeZaApplication.server.stateJson()).getAsJsonObject();
        for (JsonElement u : state.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("villagerId").getAsLong() == id) return u.getAsJsonObject();
        }
        return null;
    }
}
