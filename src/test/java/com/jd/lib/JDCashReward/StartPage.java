package com.jd.lib.JDCashReward;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: opens the page as a user would (optional extras from the
 * inviteCode / socialCode system properties), prints the texts on screen and saves a screenshot to
 * target/cashreward-page.png. Its name keeps it out of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartPage extends PageTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + System.getProperty("cashreward.host"));
        launch(System.getProperty("inviteCode"), System.getProperty("socialCode"));
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== texts on screen ==");
        for (String text : textsOn(root)) {
            System.out.println(text);
        }
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            System.out.println("== open popup ==");
            for (String text : textsOn(popup.getWindow().getDecorView())) {
                System.out.println(text);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/cashreward-page.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
