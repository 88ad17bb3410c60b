/*
 * Short toast, skipped when the context is null or the text is null or empty.
 */
package com.jd.lib.JDCashReward.p.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text) {
        if (context != null && CashUtil.isNotEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
