/*
 * Callbacks to show and hide a progress indicator while loading.
 */
package ua.valdeza;

public interface DataLoading {
    void showProgress();
    void hideProgress();
}
