/*
 * Stand-in for the crash handler's report parameters, which no registry serves.
 */
package com.netease.androidcrashhandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyPostEntity {

    private final Map<String, String> params = new LinkedHashMap<>();

    public synchronized void setParam(String key, String value) {
        params.put(key, value);
    }

    synchronized Map<String, String> getParams() {
        return new LinkedHashMap<>(params);
    }
}
