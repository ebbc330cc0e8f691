/*
 * Maps a discussion's problem id to a drawable for its map marker, for the selected marker, or for
 * a background. Each method casts the id to int before switching, so a long outside the int range
 * wraps, for example 2^32 + 1 becomes 1 and picks weeds. Ids that match no case fall back to the
 * undefined marker in the first two methods; the background method instead returns
 * R.color.color_undefined. DiscussionRenderer uses the first two to switch icons when a marker is
 * selected and when it is restored.
 */
package ua.valdeza;

import android.support.annotation.DrawableRes;

public class MarkerMap {

    @DrawableRes
    public static Integer getMarkerResourceId(long problemId) {
        Integer resourceId;

        // The cast keeps only the low 32 bits of the id.
        switch ((int) problemId) {
            case PROBLEM_WEEDS:
                resourceId = R.drawable.it_map_geotag_weeds;
                break;

            case PROBLEM_INSECTS:
                resourceId = R.drawable.it_map_geotag_insects;
                break;

            case PROBLEM_DIESEASE:
                resourceId = R.drawable.it_map_geotag_disease;
                break;

            case PROBLEM_DEFLICIT:
                resourceId = R.drawable.it_map_geotag_deficit;
                break;

            case PROBLEM_AGROCHEM:
                resourceId = R.drawable.it_map_geotag_agrochem;
                break;

            case PROBLEM_WEATHER:
                resourceId = R.drawable.it_map_geotag_weather;
                break;

            // Id 6 and any unlisted id share the undefined icon.
            case PROBLEM_UNDEFINED:
            default:
                resourceId = R.drawable.it_map_geotag_undefined;
                break;
        }

        return resourceId;
    }

    @DrawableRes
    public static Integer getSelectedMarkerResourceId(long problemId) {
        Integer resourceId;

        switch ((int) problemId) {
            case PROBLEM_WEEDS:
                resourceId = R.drawable.it_map_geotag_weeds_active;
                break;

            case PROBLEM_INSECTS:
                resourceId = R.drawable.it_map_geotag_insects_active;
                break;

            case PROBLEM_DIESEASE:
                resourceId = R.drawable.it_map_geotag_disease_active;
                break;

            case PROBLEM_DEFLICIT:
                resourceId = R.drawable.it_map_geotag_deficit_active;
                break;

            case PROBLEM_AGROCHEM:
                resourceId = R.drawable.it_map_geotag_agrochem_active;
                break;

            case PROBLEM_WEATHER:
                resourceId = R.drawable.it_map_geotag_weather_active;
                break;

            // Same fallback as the normal icon, in its active form.
            case PROBLEM_UNDEFINED:
            default:
                resourceId = R.drawable.it_map_geotag_undefined_active;
                break;
        }

        return resourceId;
    }

    @DrawableRes
    public static Integer getProblemBackgroundDrawable(long problemId) {
        Integer resourceId;

        switch ((int) problemId) {
            case PROBLEM_WEEDS:
                resourceId = R.drawable.bkg_marker_weeds;
                break;

            case PROBLEM_INSECTS:
                resourceId = R.drawable.bkg_marker_insects;
                break;

            case PROBLEM_DIESEASE:
                resourceId = R.drawable.bkg_marker_disease;
                break;

            case PROBLEM_DEFLICIT:
                resourceId = R.drawable.bkg_marker_deflicit;
                break;

            case PROBLEM_AGROCHEM:
                resourceId = R.drawable.bkg_marker_agrochem;
                break;

            case PROBLEM_WEATHER:
                resourceId = R.drawable.bkg_marker_weather;
                break;

            // Unlike the marker methods, id 6 has its own background drawable here.
            case PROBLEM_UNDEFINED:
                resourceId = R.drawable.bkg_marker_undefined;
                break;

            // Any unlisted id, such as 0 or 8, gets a color resource id.
            default:
                resourceId = R.color.color_undefined;
                break;
        }

        return resourceId;
    }

    /**
     * The ids are 1 to 7 with no gaps, each used once as a case label in every switch above.
     */
    private static final int PROBLEM_WEEDS      = 1;
    private static final int PROBLEM_INSECTS    = 2;
    private static final int PROBLEM_WEATHER    = 3;
    private static final int PROBLEM_DEFLICIT   = 4;
    private static final int PROBLEM_AGROCHEM   = 5;
    private static final int PROBLEM_UNDEFINED  = 6;
    private static final int PROBLEM_DIESEASE   = 7;
}
