package com.jd.lib.JDCashReward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cashreward.server.CashRewardServer;

/**
 * The server stand-in's rules for signing, exchanging and cashing out, over HTTP.
 */
public class ServerRulesTest {

    private static CashRewardServer server;

    @BeforeClass
    public static void start() {
        server = CashRewardServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** POSTs body to functionId and returns the whole answer. */
    static JSONObject post(String host, String functionId, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(host + "/" + functionId).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Gives the user 20 yuan of invitation red bags and exchanges them with the new user's 1 yuan. */
    static void fillCash(String host) throws Exception {
        for (int i = 0; i < 40; i++) {
            post(host, "home", "{\"inviteCode\":\"friend" + i + "\"}");
        }
        post(host, "exchange", "{}");
    }

    private JSONObject call(String functionId) throws Exception {
        return post(server.getHost(), functionId, "{}");
    }

    private String popup(String functionId) throws Exception {
        return call(functionId).getJSONObject("result").getString("popupType");
    }

    private String status() throws Exception {
        return call("exchangePage").getJSONObject("result").getString("cashOutStatus");
    }

    @Test
    public void signingFollowsTheStreak() throws Exception {
        server.reset();
        List<String> popups = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            popups.add(popup("sign"));
            server.nextDay();
        }
        assertEquals(Arrays.asList("POPUP_SIGN_RED_BAG", "POPUP_SIGN_RED_BAG", "POPUP_THREE_TIME",
                "POPUP_SIGN_RED_BAG", "POPUP_EXTRA_REWARD", "POPUP_SIGN_RED_BAG", "POPUP_EXTRA_RED_BAG"), popups);
        assertEquals("POPUP_SIGN_RED_BAG", popup("sign"));
        JSONObject again = call("sign");
        assertEquals("1", again.getString("code"));
        assertEquals("You have already signed in today", again.getString("message"));
        server.nextDay();
        server.nextDay();
        assertEquals("POPUP_SIGN_RED_BAG", popup("sign"));
        assertEquals(1, call("home").getJSONObject("result").getJSONObject("signedInfo").getJSONArray("signedDateList").size());
    }

    @Test
    public void exchangingIsLimited() throws Exception {
        server.reset();
        String host = server.getHost();
        assertEquals("POPUP_CAN_EXCHANGE", popup("home"));
        assertNull(popup("home"));
        JSONObject first = call("exchange").getJSONObject("result");
        assertEquals("POPUP_CASH_AND_EXCHANGE", first.getString("popupType"));
        assertEquals("0.20", first.getString("extraBonusYuan"));
        assertEquals("Collect at least ¥0.10 of red bags to exchange", call("exchange").getString("message"));
        call("sign");
        JSONObject second = call("exchange").getJSONObject("result");
        assertEquals("POPUP_EXCHANGE_SUCCESS", second.getString("popupType"));
        assertEquals("0.10", second.getString("amountYuan"));
        assertEquals("0.10", second.getString("exchangeBorder"));
        assertEquals("POPUP_AMOUNT", post(host, "home", "{\"inviteCode\":\"a\"}").getJSONObject("result").getString("popupType"));
        assertNull(post(host, "home", "{\"inviteCode\":\"a\"}").getJSONObject("result").getString("popupType"));
        assertEquals("", call("exchange").getJSONObject("result").getString("exchangeBorder"));
        post(host, "home", "{\"inviteCode\":\"b\"}");
        assertEquals("No exchanges left today", call("exchange").getString("message"));
        server.nextDay();
        assertEquals("POPUP_EXCHANGE_SUCCESS", popup("exchange"));
    }

    @Test
    public void cashingOutWalksTheNodes() throws Exception {
        server.reset();
        assertEquals("Your balance ¥0.00 is below ¥0.30, keep collecting", call("cashOut").getString("message"));
        assertEquals("2", status());
        post(server.getHost(), "remind", "{\"nodeIndex\":1,\"open\":true}");
        assertEquals("3", status());
        fillCash(server.getHost());
        List<String> next = new ArrayList<>();
        for (int node = 1; node < 7; node++) {
            JSONObject result = call("cashOut").getJSONObject("result");
            assertEquals("POPUP_CONTINUE", result.getString("popupType"));
            next.add(result.getString("extraBonusYuan"));
        }
        assertEquals(Arrays.asList("0.50", "0.80", "1.00", "2.00", "5.00", "10.00"), next);
        assertEquals("1", status());
        assertEquals("POPUP_CASH_OUT_SUCCESS", popup("cashOut"));
        assertEquals("4", status());
        assertEquals("Every cash-out step is done", call("cashOut").getString("message"));
        assertEquals(-1, call("home").getJSONObject("result").getIntValue("cashNode"));
    }
}
