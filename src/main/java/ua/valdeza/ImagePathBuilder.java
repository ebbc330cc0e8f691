/*
 * Builds a JPEG address for a discussion image as host, id, "/", position, "-", id, "-", type and
 * ".jpg", using the toString of each enum. For example, host "h/", id 42, position P and type T
 * give "h/42/P-42-T.jpg".
 */
package ua.valdeza;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ua.valdeza.models.DiscussionImage;

public class ImagePathBuilder {

    public static String imageHost = "";

    static String getImageHost(Context context) {
        // While the static host is empty, the "imageHost" preference is read on every call without
        // being stored in imageHost; a missing key gives "".
        if (imageHost.isEmpty()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            return preferences.getString("imageHost", "");
        }
        return imageHost;
    }

    public static String getImage(Context context, long discussionId, DiscussionImage.imagePosition imagePosition, DiscussionImage.imageType imageType) {
        String host = getImageHost(context);
        StringBuilder builder = new StringBuilder();
        builder.append(host)
                .append(String.valueOf(discussionId))
                .append("/")
                .append(imagePosition.toString())
                .append("-")
                .append(String.valueOf(discussionId))
                .append("-")
                .append(imageType.toString())
                .append(".jpg");
        return builder.toString();
    }
}
