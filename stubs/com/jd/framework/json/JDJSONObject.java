package com.jd.framework.json;

/**
 * Stand-in for the host app's JSON object: the real fastjson JSONObject under the host's name.
 */
public class JDJSONObject extends com.alibaba.fastjson.JSONObject {
}
