package com.netease.bugo.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.bugo.sdk.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Alone in its class, so BugoSDK.initialize starts the crash handler in this JVM after the handler
 * set here.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void uncaughtExceptionIsReportedWithTheSdkParameters() throws Exception {
        final List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        new GameHost();
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        File[] reports = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        assertTrue(report.startsWith("project=a22\nappkey=YOUR_APP_KEY\nclient_v=1.0.0(1.0.0)\n"));
        assertTrue(report.contains("boom"));
        assertEquals(crash, handedOn.get(0));
    }
}
