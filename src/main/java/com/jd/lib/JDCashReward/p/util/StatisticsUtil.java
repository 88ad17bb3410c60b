package com.jd.lib.JDCashReward.p.util;

import android.content.Context;

import com.jd.lib.JDCashReward.m.entity.MtaEntity;

/**
 * Analytics events. There is no analytics service here, so each event is written to the log.
 */
public class StatisticsUtil {

    public static void sendMta(Context context, MtaEntity entity) {
        if (entity == null) {
            return;
        }
        CashUtil.log(context, "mta " + entity.eventId + " page=" + entity.pageId
                + " param=" + entity.eventParam + " json=" + entity.jsonObjParam);
    }
}
