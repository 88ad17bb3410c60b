/*
 * Applies sizes and text given in design px, scaling each value with DisplayUtil.toPx. That scale
 * uses the screen width set through DisplayUtil.setScreenSize, so every scaled value is 0 until it
 * is set.
 */
package com.jd.lib.JDCashReward.p.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sizes and text styles in design px.
 */
public class LayoutUtil {

    /**
     * Width and height in design px; negative values (MATCH_PARENT, WRAP_CONTENT) are kept as
     * given. margins are left, top, right, bottom in design px; missing ones are 0.
     */
    public static void setLayoutParams(View view, int width, int height, int[] margins) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams;
        // Existing margin params are edited in place, other params are copied into new margin
        // params, and a view without params gets fresh ones.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        } else if (params != null) {
            marginParams = new ViewGroup.MarginLayoutParams(params);
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(0, 0);
        }
        // On a 1080-wide screen, 100 design px becomes round(100 * 1080 / 750) = 144.
        marginParams.width = width < 0 ? width : DisplayUtil.toPx(width);
        marginParams.height = height < 0 ? height : DisplayUtil.toPx(height);
        int[] m = new int[4];
        if (margins != null) {
            // At most four margins are copied; extra entries are ignored and missing ones stay 0.
            System.arraycopy(margins, 0, m, 0, Math.min(4, margins.length));
        }
        marginParams.setMargins(DisplayUtil.toPx(m[0]), DisplayUtil.toPx(m[1]),
                DisplayUtil.toPx(m[2]), DisplayUtil.toPx(m[3]));
        view.setLayoutParams(marginParams);
    }

    public static void setTextStyle(TextView textView, int sizePx, int color, String text) {
        if (textView == null) {
            return;
        }
        // Set in raw pixels, so the scaled value is not scaled again by the font density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(sizePx));
        textView.setTextColor(color);
        textView.setText(text);
    }
}
