/*
 * Checks how ImagePathBuilder.getImage builds a discussion image path as host + id + "/" +
 * position + "-" + id + "-" + type + ".jpg". The host is the static imageHost when it is not
 * empty, otherwise the "imageHost" value in the default shared preferences, otherwise nothing.
 */
package ua.valdeza;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ua.valdeza.models.DiscussionImage;

import static org.junit.Assert.assertEquals;

/** Rule behind the discussion images: the host (static field, else the stored preference) and the path. */
@RunWith(RobolectricTestRunner.class)
public class ImagePathBuilderTest {

    @Test
    public void pathUsesTheKnownHostElseTheStoredOne() {
        Context app = RuntimeEnvironment.getApplication();
        // The static host is empty and no preference is stored yet, so only the relative part is
        // returned: id 12, FIRST, ICON gives "12/FIRST-12-ICON.jpg".
        assertEquals("12/FIRST-12-ICON.jpg",
                ImagePathBuilder.getImage(app, 12, DiscussionImage.imagePosition.FIRST, DiscussionImage.imageType.ICON));

        // commit() writes synchronously, so the next getImage already reads the stored host.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("imageHost", "http://stored/images/").commit();
        assertEquals("http://stored/images/7/THIRD-7-RECTANGLE.jpg",
                ImagePathBuilder.getImage(app, 7, DiscussionImage.imagePosition.THIRD, DiscussionImage.imageType.RECTANGLE));

        // A non-empty static host takes precedence over the stored preference.
        ImagePathBuilder.imageHost = "http://fresh/img/";
        assertEquals("http://fresh/img/7/SECOND-7-FULL_FORMAT.jpg",
                ImagePathBuilder.getImage(app, 7, DiscussionImage.imagePosition.SECOND, DiscussionImage.imageType.FULL_FORMAT));
        // Restored to the empty value that the test application sets before each test.
        ImagePathBuilder.imageHost = "";
    }
}
