/*
 * Stand-in for the crash handler's callback type, which no registry serves.
 */
package com.netease.androidcrashhandler;

public interface MyCrashCallBack {

    void crashCallBack();
}
