/*
 * Checks that connecting through ServiceBridge starts the SDK with its platform, channel, working
 * folders and version answers, and that a game screen closed before the service answers leaves no
 * binding behind. The first half goes through GameHost; the second connects a separate activity by
 * hand and destroys it without running the looper, so the connection callback never comes.
 */
package com.netease.bugo.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.netease.bugo.sdk.GameHost;
import com.netease.bugo.sdk.SdkHub;
import com.netease.bugo.sdk.bundle.AssetsManager;
import com.netease.bugo.sdk.bundle.BundleManager;
import com.netease.bugo.sdk.open.BugoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void connectStartsTheSdk() throws Exception {
        // Connecting and idling here starts the SDK; everything below reads its singletons.
        GameHost host = new GameHost();
        BugoSDK sdk = BugoSDK.getInstance();
        assertNotNull(SdkHub.getInstance().getPlatform());
        assertEquals("ddl", sdk.getChannel());
        File files = host.game.get().getFilesDir();
        // Scripts and assets live under bugo in the game's files folder.
        assertEquals(new File(files, "bugo/script").getPath(), BundleManager.getInstance().getScriptPath());
        assertEquals(new File(files, "bugo/assets").getPath(), AssetsManager.getInstance().getRootPath());
        assertTrue(new File(files, "bugo/script").isDirectory());
        assertEquals("1.0.0", sdk.nativeGetVersion());
        // The version getters answer these fixed defaults before any resource version file exists.
        assertEquals(1, sdk.nativeGetBaelineCode());
        // No version file under bugo/script yet, so the resource version reads as "0".
        assertEquals("0", sdk.nativeGetResourceVersion());
        Files.write(new File(files, "bugo/script/version").toPath(), "42\n".getBytes());
        // The file holds "42\n" and the answer is "42", so the read drops the trailing newline.
        assertEquals("42", sdk.nativeGetResourceVersion());

        // A second game screen connects and closes before the service answers: no binding is left.
        ActivityController<Activity> early = Robolectric.buildActivity(Activity.class).setup();
        // No idle follows, so the bind is still pending when the activity goes away.
        ServiceBridge.connectService(new BugoConfig(early.get()), null);
        early.pause().stop().destroy();
        assertTrue(shadowOf(early.get().getApplication()).getBoundServiceConnections().isEmpty());
    }
}
