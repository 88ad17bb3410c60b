/*
 * Stateless static helpers for strings, numbers, listeners and logging; most of them guard against
 * null input and return a neutral value instead of throwing.
 */
package com.jd.lib.JDCashReward.p.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jingdong.jdsdk.utils.FontsUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Small helpers shared by the page.
 */
public class CashUtil {

    private static final String TAG = "CashReward";

    public static String getString(Context context, int resId) {
        // A null context gives an empty string instead of throwing.
        return context == null ? "" : context.getString(resId);
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static boolean hasValue(Object value) {
        return value != null;
    }

    /** A plain decimal number such as "12" or "0.5"; no sign, exponent or blanks. */
    public static boolean isNumeric(String text) {
        // The whole string must match, e.g. "12.50" passes while "-1", "1e3" and ".5" fail.
        return text != null && text.matches("\\d+(\\.\\d+)?");
    }

    /** a / b rounded to four places; 0 when b is 0. */
    public static double divide(double a, double b) {
        if (b == 0) {
            return 0;
        }
        // Four decimals, half up: 1 / 3 gives 0.3333 and 2 / 3 gives 0.6667.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 4, RoundingMode.HALF_UP).doubleValue();
    }

    public static void decorateText(TextView textView) {
        FontsUtil.changeTextFont(textView, FontsUtil.AMOUNT_FONT);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void log(Object owner, String message) {
        // Prefixed with the owner's simple class name, e.g. "CashRewardPresenter: msg"; a null
        // owner gives the message alone.
        Log.d(TAG, (owner == null ? "" : owner.getClass().getSimpleName() + ": ") + message);
    }
}
