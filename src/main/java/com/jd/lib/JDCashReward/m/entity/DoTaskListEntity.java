package com.jd.lib.JDCashReward.m.entity;

/**
 * One task of the task list. status 0 is to do, 1 is done.
 */
public class DoTaskListEntity {
    public String taskId;
    public String taskName;
    public int status;
    public String jump;
    public boolean share;
}
