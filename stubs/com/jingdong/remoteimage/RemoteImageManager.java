package com.jingdong.remoteimage;

import com.jd.lib.JDCashReward.m.entity.Constants;

/**
 * Stand-in for the host app's remote image registry: images are served by the page's server
 * stand-in under img/.
 */
public class RemoteImageManager {

    public static String getImageUrlById(String id, String scale) {
        return Constants.host + "/img/" + id + "_" + scale + ".png";
    }
}
