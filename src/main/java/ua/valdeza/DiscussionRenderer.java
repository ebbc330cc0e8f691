/*
 * Draws each Discussion on a clustered map with an icon chosen by its problem id through
 * MarkerMap. On an item click it gives that marker the selected icon, puts the normal icon back on
 * the previously selected marker and passes the discussion to the OnMarkerClick listener.
 * currentMarker carries the single selected marker from one click to the next.
 */
package ua.valdeza;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import ua.valdeza.models.Discussion;

public class DiscussionRenderer extends DefaultClusterRenderer<Discussion> implements ClusterManager.OnClusterItemClickListener<Discussion> {

    private Context context;
    private ClusterManager<Discussion> clusterManager;
    private Marker currentMarker;
    OnMarkerClick listener;

    public DiscussionRenderer(final Context context, GoogleMap map, ClusterManager<Discussion> clusterManager, OnMarkerClick listener) {
        super(context, map, clusterManager);
        this.context = context;
        this.clusterManager = clusterManager;
        this.listener = listener;
    }

    @Override
    protected void onBeforeClusterItemRendered(Discussion discussion, MarkerOptions markerOptions) {
        // Markers can't be dragged, so their positions stay where the discussion places them.
        markerOptions.icon(getMarkerIcon(discussion));
        markerOptions.draggable(false);
    }

    private BitmapDescriptor getMarkerIcon(Discussion discussion) {
        return BitmapDescriptorFactory.fromResource(MarkerMap.getMarkerResourceId(discussion.getProblemId()));
    }

    private BitmapDescriptor getSelectedMarkerIcon(Discussion discussion) {
        return BitmapDescriptorFactory.fromResource(MarkerMap.getSelectedMarkerResourceId(discussion.getProblemId()));
    }

    @Override
    public boolean onClusterItemClick(Discussion item) {
        Marker marker = getMarker(item);
        // A repeat click on the marker that is already selected changes nothing and doesn't notify
        // the listener.
        if (currentMarker == marker)
            return false;
        marker.setIcon(getSelectedMarkerIcon(item));
        // On the first click currentMarker is null, which restoreMarker ignores.
        restoreMarker(currentMarker);
        currentMarker = marker;
        listener.onMarkerClick(item);
        // Returning false leaves the map's default marker click handling in place after this one.
        return false;
    }

    private void restoreMarker(Marker marker) {
        if (marker == null) return;
        Discussion item = getClusterItem(marker);
        // getClusterItem gives null when the marker no longer maps to an item, and the marker is
        // then left as it is.
        if (item != null)
            marker.setIcon(getMarkerIcon(item));
    }
}
