/*
 * Checks that an uncaught exception is written to a crash report headed with the SDK's parameters
 * and then passed on to the handler that was installed before the SDK started. The test's handler
 * has to be set and the app key has to be placed in the manifest meta-data before GameHost starts
 * the SDK, because the SDK takes both at start.
 */
package com.netease.bugo.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // Set before the SDK starts, so the SDK's handler finds this one and hands the crash on to
        // it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        // The game's own app key, as its manifest gives it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.netease.bugo.sdk")
                .applicationInfo.metaData.putString("BUGO_APP_KEY", "game-key");
        // Starting the SDK installs its crash handler in place of the one above.
        new GameHost();
        RuntimeException crash = new RuntimeException("boom");
        // Calls the SDK's handler directly on the test thread, so no thread dies and the report is
        // written before the next line.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // Reports go into a crash folder under the application's files folder; the test reads the
        // first one found.
        File[] reports = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        // The header lines give the project, the app key from the meta-data set above and the
        // client version twice.
        assertTrue(report.startsWith("project=a22\nappkey=game-key\nclient_v=1.0.0(1.0.0)\n"));
        assertTrue(report.contains("boom"));
        // The same exception object reaches the earlier handler.
        assertEquals(crash, handedOn.get(0));
    }
}
