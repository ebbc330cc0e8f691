/*
 * Checks which text Response.showErrorMessage toasts for each kind of failure, reading it back
 * with ShadowToast. An UnknownHostException gives the no_internet_connection string, and an
 * HttpException gives its response body. Any other exception gives the exception's own string.
 */
package ua.valdeza.models;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import ua.valdeza.R;
import ua.valdeza.Wait;
import ua.valdeza.activitys.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The error toast for no internet, an HTTP error (its body) and any other failure. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

    @Test
    public void showErrorMessageToastsNoInternetTheServersMessageOrTheError() {
        Context app = RuntimeEnvironment.getApplication();
        // A stored user the server does not know: "my requests" and "favourites" get a 404 with a message.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("identity", 99).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // This passes only after a request made during activity start-up has failed and its body
        // text has been toasted.
        assertTrue(Wait.until(() -> "User 99 not found".equals(ShadowToast.getTextOfLatestToast())));
        // The activity is torn down before the direct calls below, whose toasts are checked one by
        // one.
        controller.pause().stop().destroy();

        new Response(new UnknownHostException("api.example")).showErrorMessage(app);
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());

        new Response(new HttpException(retrofit2.Response.error(404,
                ResponseBody.create(MediaType.parse("text/plain"), "Discussion 42 not found")))).showErrorMessage(app);
        assertEquals("Discussion 42 not found", ShadowToast.getTextOfLatestToast());

        new Response(app, new IllegalStateException("broken answer")).showErrorMessage(app);
        // The text is Throwable.toString(): the class name, a colon and space, then the message.
        assertEquals("java.lang.IllegalStateException: broken answer", ShadowToast.getTextOfLatestToast());
    }
}
