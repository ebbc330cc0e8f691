package ua.valdeza.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The view class of culture_radio_group in fragment_create_discussion1. Nothing is added to it
 * and nothing is called on it (crops are picked from the culture list), so it is a plain
 * RadioGroup that can be declared in layout XML.
 */
public class RadioGroupPlus extends RadioGroup {

    public RadioGroupPlus(Context context) {
        super(context);
    }

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
