/*
 * Home answer as the presenter parses it. taskList feeds the task floor and the more-than-three
 * check, floatingEntity the floating entry when present, and taskTip the floor text. remind
 * decides whether switchRemind asks to cancel or opens a reminder.
 */
package com.jd.lib.JDCashReward.m.entity;

import java.util.List;

/**
 * Answer of the home request.
 */
public class HomePageEntity {

    public static class ResultEntity {
        public String ruleJump;
        public int cashNode;
        public SignedInfo signedInfo;
        public String totalMoney;
        public boolean todaySigned;
        public boolean remind;
        public String remindTaskId;
        public List<DoTaskListEntity> taskList;
        public ShareEntity shareInfo;
        public HomeFloatingEntity floatingEntity;
        public String taskTip;
    }

    public static class SignedInfo {
        public List<String> signedDateList;
    }

    public static class HomeFloatingEntity {
        public String icon;
        public String jump;
    }
}
