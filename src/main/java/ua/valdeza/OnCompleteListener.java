/*
 * No-argument callback that is called when something completes.
 */
package ua.valdeza;

public interface OnCompleteListener {
    void onComplete();
}
