/*
 * No-argument callback that is called when the location changes.
 */
package ua.valdeza;

public interface OnLocationChangedListener {
    void onLocationChanged();
}
