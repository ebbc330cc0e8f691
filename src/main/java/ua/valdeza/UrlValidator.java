/*
 * Checks whether the whole string matches Android's WEB_URL pattern, not just part of it.
 */
package ua.valdeza;

import android.util.Patterns;

public class UrlValidator {
    public boolean isValid(String url) {
        return validate(url);
    }

    private boolean validate(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }
}
