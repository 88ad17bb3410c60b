package com.jd.lib.JDCashReward;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.JDCashReward.v.activity.CashRewardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cashreward.server.CashRewardServer;

/**
 * Runs the page as the app does: the server stand-in on a loopback port that the cashreward.host
 * setting points at, and CashRewardActivity launched under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestSupport {

    private static final int PORT = freePort();

    static {
        System.setProperty("cashreward.host", "http://127.0.0.1:" + PORT);
    }

    protected static CashRewardServer server;

    protected ActivityController<CashRewardActivity> controller;
    protected CashRewardActivity activity;

    @Before
    public void startServer() {
        if (server == null) {
            server = CashRewardServer.start(PORT);
        }
        server.reset();
    }

    @After
    public void closePage() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Stops the server; the next test starts it again. */
    protected static void stopServer() {
        server.stop();
        server = null;
    }

    /** Launches the page with the given extras (null for none) and waits for home and products. */
    protected CashRewardActivity launch(String inviteCode, String socialCode) {
        launchOnly(inviteCode, socialCode);
        // home shows the title bar's rule entry
        RecyclerView list = activity.findViewById(R.id.home_rv);
        View rules = activity.findViewById(R.id.action);
        waitFor("home and products", () -> rules.getVisibility() == View.VISIBLE
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        return activity;
    }

    /** Launches the page and returns at once, without waiting for any answer. */
    protected CashRewardActivity launchOnly(String inviteCode, String socialCode) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (inviteCode != null) {
            intent.putExtra("inviteCode", inviteCode);
        }
        if (socialCode != null) {
            intent.putExtra("socialCode", socialCode);
        }
        controller = Robolectric.buildActivity(CashRewardActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Idles the main looper (frames included) until the condition holds, for at most 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets requests already sent come back and their answers reach the page. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static List<String> textsOn(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
