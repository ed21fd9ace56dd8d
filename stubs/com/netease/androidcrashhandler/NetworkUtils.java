/*
 * Stand-in for the crash handler's network helper, which no registry serves: it holds the
 * parameters that go with every report.
 */
package com.netease.androidcrashhandler;

public class NetworkUtils {

    private final MyPostEntity defaultPostEntity = new MyPostEntity();

    public MyPostEntity getDefaultPostEntity() {
        return defaultPostEntity;
    }
}
