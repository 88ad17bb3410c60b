package com.jd.lib.JDCashReward.p.util;

import android.app.Activity;
import android.graphics.Point;

/**
 * Screen size and the design-to-screen scale. Sizes in the code are design px on a 750-wide
 * screen.
 */
public class DisplayUtil {

    private static final int DESIGN_WIDTH = 750;

    public static Activity activity;

    private static int screenWidth;
    private static int screenHeight;

    public static Point getScreenSize() {
        Point point = new Point();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getSize(point);
        }
        return point;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static int toPx(int designPx) {
        return Math.round(designPx * (float) screenWidth / DESIGN_WIDTH);
    }
}
