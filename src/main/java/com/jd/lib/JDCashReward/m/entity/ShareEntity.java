/*
 * Share title and link, passed with the task list to showTaskShare.
 */
package com.jd.lib.JDCashReward.m.entity;

public class ShareEntity {
    public String title;
    public String url;
}
