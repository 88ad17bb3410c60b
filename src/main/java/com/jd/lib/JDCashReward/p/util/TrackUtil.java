package com.jd.lib.JDCashReward.p.util;

import com.jd.framework.json.JDJSONObject;

/**
 * Task tracking. There is no tracking service here, so a tracked event is written to the log.
 */
public class TrackUtil {

    public static JDJSONObject buildParam(String taskId) {
        JDJSONObject param = new JDJSONObject();
        param.put("taskId", taskId);
        return param;
    }

    public static void track(JDJSONObject param) {
        CashUtil.log(null, "TrackUtil: track " + param);
    }
}
