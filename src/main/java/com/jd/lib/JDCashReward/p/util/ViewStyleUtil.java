/*
 * Builds GradientDrawable backgrounds, either a solid colour or a left-to-right gradient. It
 * applies them with corner radii and optional padding, each scaled from design px through
 * DisplayUtil.toPx.
 */
package com.jd.lib.JDCashReward.p.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.facebook.imagepipeline.common.ImageDecodeOptions;

/**
 * Rounded and gradient backgrounds in design px. radii are top-left, top-right, bottom-right,
 * bottom-left; padding is left, top, right, bottom.
 */
public class ViewStyleUtil {

    /**
     * Default Fresco decode options, shared by image loads such as the product rows.
     */
    public static ImageDecodeOptions displayOptions = ImageDecodeOptions.newBuilder().build();

    public static void setRoundBackground(Context context, View view, int color, int[] radii, int[] padding) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        apply(view, drawable, radii, padding);
    }

    public static void setGradientBackground(Context context, View view, int[] colors, int[] radii, int[] padding) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        apply(view, drawable, radii, padding);
    }

    private static void apply(View view, GradientDrawable drawable, int[] radii, int[] padding) {
        if (view == null) {
            return;
        }
        float[] corners = new float[8];
        // Each radius fills both the x and y value of its corner, e.g. {8, 8, 0, 0} rounds only
        // the top corners; a null or short array leaves the remaining corners square.
        for (int i = 0; i < 4 && radii != null && i < radii.length; i++) {
            corners[2 * i] = corners[2 * i + 1] = DisplayUtil.toPx(radii[i]);
        }
        drawable.setCornerRadii(corners);
        view.setBackground(drawable);
        // Padding is applied only when all four values are given; otherwise the view keeps its own
        // padding.
        if (padding != null && padding.length >= 4) {
            view.setPadding(DisplayUtil.toPx(padding[0]), DisplayUtil.toPx(padding[1]),
                    DisplayUtil.toPx(padding[2]), DisplayUtil.toPx(padding[3]));
        }
    }
}
