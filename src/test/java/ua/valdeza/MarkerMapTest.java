/*
 * Checks MarkerMap's three lookups from a problem id to a marker icon, a selected marker icon and
 * a background resource. Ids 1 to 7 map to their own resources, while 6 and the ids outside 1..7
 * (0 and 8) get the "undefined" resources.
 */
package ua.valdeza;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Rule behind the map's markers: problem id to marker icon, selected icon and background. */
@RunWith(RobolectricTestRunner.class)
public class MarkerMapTest {

    @Test
    public void problemIdsMapToTheirIconsAndUnknownIdsToTheDefault() {
        // Problem ids 1..7, then two unknown ids.
        long[] ids = {1, 2, 3, 4, 5, 6, 7, 0, 8};
        // The four arrays are parallel: index i holds the expected resource for ids[i], so id 6
        // and the two unknown ids all expect the undefined icon.
        int[] icons = {R.drawable.it_map_geotag_weeds, R.drawable.it_map_geotag_insects, R.drawable.it_map_geotag_weather,
                R.drawable.it_map_geotag_deficit, R.drawable.it_map_geotag_agrochem, R.drawable.it_map_geotag_undefined,
                R.drawable.it_map_geotag_disease, R.drawable.it_map_geotag_undefined, R.drawable.it_map_geotag_undefined};
        int[] selected = {R.drawable.it_map_geotag_weeds_active, R.drawable.it_map_geotag_insects_active,
                R.drawable.it_map_geotag_weather_active, R.drawable.it_map_geotag_deficit_active,
                R.drawable.it_map_geotag_agrochem_active, R.drawable.it_map_geotag_undefined_active,
                R.drawable.it_map_geotag_disease_active, R.drawable.it_map_geotag_undefined_active,
                R.drawable.it_map_geotag_undefined_active};
        // The two unknown ids expect a colour resource as their background, whereas id 6 expects
        // the undefined background drawable.
        int[] backgrounds = {R.drawable.bkg_marker_weeds, R.drawable.bkg_marker_insects, R.drawable.bkg_marker_weather,
                R.drawable.bkg_marker_deflicit, R.drawable.bkg_marker_agrochem, R.drawable.bkg_marker_undefined,
                R.drawable.bkg_marker_disease, R.color.color_undefined, R.color.color_undefined};
        for (int i = 0; i < ids.length; i++) {
            // Each failure message names the id, so a mismatch shows which problem id broke.
            assertEquals("icon " + ids[i], icons[i], (int) MarkerMap.getMarkerResourceId(ids[i]));
            assertEquals("selected " + ids[i], selected[i], (int) MarkerMap.getSelectedMarkerResourceId(ids[i]));
            assertEquals("background " + ids[i], backgrounds[i], (int) MarkerMap.getProblemBackgroundDrawable(ids[i]));
        }
    }
}
