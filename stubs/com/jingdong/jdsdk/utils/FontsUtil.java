package com.jingdong.jdsdk.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Stand-in for the host app's font helper: the amount font type is the machine's bold typeface.
 */
public class FontsUtil {

    public static final int AMOUNT_FONT = 4099;

    public static void changeTextFont(TextView textView, int type) {
        if (textView != null && type == AMOUNT_FONT) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
