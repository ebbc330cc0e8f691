/*
 * Non-final static request code and key for discussion screens.
 */
package ua.valdeza;

public class Constants {
    public static int REQUEST_CODE_VIEW_DISCUSSION = 0x1001;

    public static String KEY_DISCUSSION = "discussion";
}
