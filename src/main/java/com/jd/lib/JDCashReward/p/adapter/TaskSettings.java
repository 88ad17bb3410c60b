package com.jd.lib.JDCashReward.p.adapter;

/**
 * Page state of the popups: pageIndex is the task popup's page (3 tasks a page), tabIndex the
 * exchange popup's tab. -1 means not set.
 */
public class TaskSettings {

    public static int pageIndex = -1;

    public static int tabIndex = -1;
}
