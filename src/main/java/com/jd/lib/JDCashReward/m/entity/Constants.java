package com.jd.lib.JDCashReward.m.entity;

/**
 * Page-wide values. host is the page's server, taken from the cashreward.host system property.
 */
public class Constants {

    public static String inviteCode = "";

    public static String host = System.getProperty("cashreward.host", "http://127.0.0.1:8088");
}
