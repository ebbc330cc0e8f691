/*
 * Receives the Discussion whose map marker DiscussionRenderer reports as clicked.
 */
package ua.valdeza;

import ua.valdeza.models.Discussion;

public interface OnMarkerClick {
    void onMarkerClick(Discussion discussion);
}
