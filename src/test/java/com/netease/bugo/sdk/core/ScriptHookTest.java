/*
 * Checks that the service's test call runs the test function in the script bundle's main.lua and
 * that the script can reach the service from Lua. The bundle file must exist before GameHost
 * starts the SDK, because it is loaded at start.
 */
package com.netease.bugo.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.bugo.sdk.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * Alone in its class, so the SDK starts in this JVM with the bundle written here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptHookTest {

    @Test
    public void scriptHookRunsTheBundlesTestFunction() throws Exception {
        // The same bugo/script folder under the files folder that BundleManager reports as its
        // script path.
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bugo/script");
        script.mkdirs();
        try (FileWriter main = new FileWriter(new File(script, "main.lua"))) {
            // The script shows a countdown with "5", which the test can see on the game screen.
            main.write("function test() service:showCountDown('5') end");
        }
        GameHost host = new GameHost();
        // Loading the bundle did not run the function.
        assertNull(GameCallbackTest.countDown(host));
        // A call through the remote proxy, so the request is marshalled before it reaches the
        // script.
        host.remote.test("");
        GameHost.idle();
        assertEquals("5", GameCallbackTest.countDown(host).getText().toString());
    }
}
