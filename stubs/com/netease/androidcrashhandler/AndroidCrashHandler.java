/*
 * Stand-in for the crash handler, which no registry serves. On an uncaught exception it calls the
 * callback, writes a report with the default parameters to <filesDir>/crash, then hands the
 * exception on to the handler that was there before.
 */
package com.netease.androidcrashhandler;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

public class AndroidCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final AndroidCrashHandler instance = new AndroidCrashHandler();

    private final NetworkUtils networkUtils = new NetworkUtils();
    private MyCrashCallBack callBack;
    private File reportDir;
    private Thread.UncaughtExceptionHandler previous;

    public static AndroidCrashHandler getInstance() {
        return instance;
    }

    public NetworkUtils getNetworkUtils() {
        return networkUtils;
    }

    public void setCallBack(MyCrashCallBack callBack) {
        this.callBack = callBack;
    }

    public void startCrashHandle(Context context) {
        reportDir = new File(context.getFilesDir(), "crash");
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (callBack != null) {
            callBack.crashCallBack();
        }
        reportDir.mkdirs();
        File report = new File(reportDir, "crash_" + System.currentTimeMillis() + ".txt");
        try (PrintWriter writer = new PrintWriter(new FileWriter(report))) {
            for (Map.Entry<String, String> param : networkUtils.getDefaultPostEntity().getParams().entrySet()) {
                writer.println(param.getKey() + "=" + param.getValue());
            }
            writer.println("thread=" + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
