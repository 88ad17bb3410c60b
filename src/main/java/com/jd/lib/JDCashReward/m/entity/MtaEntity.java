/*
 * One analytics event; the constructor sets the event, parameter and page ids, and jsonObjParam
 * stays null until a caller assigns it.
 */
package com.jd.lib.JDCashReward.m.entity;

import com.jd.framework.json.JDJSONObject;

/**
 * One analytics event.
 */
public class MtaEntity {
    public String eventId;
    public String eventParam;
    public String pageId;
    public JDJSONObject jsonObjParam;

    public MtaEntity(String eventId, String eventParam, String pageId) {
        this.eventId = eventId;
        this.eventParam = eventParam;
        this.pageId = pageId;
    }
}
