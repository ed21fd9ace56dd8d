/*
 * A runnable example of starting the SDK: a game activity, the service set up by Robolectric and
 * the connection through ServiceBridge with an event listener that prints to standard output.
 * After the main looper runs the connection, it prints what the started SDK reports about itself
 * and where it keeps scripts and assets. Unlike GameHost, it registers the service's own binder
 * without the RemoteBinder wrapper.
 */
package com.netease.bugo.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.netease.bugo.sdk.bundle.AssetsManager;
import com.netease.bugo.sdk.bundle.BundleManager;
import com.netease.bugo.sdk.core.BugoSDK;
import com.netease.bugo.sdk.core.BugoService;
import com.netease.bugo.sdk.core.ServiceBridge;
import com.netease.bugo.sdk.open.BugoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example start (README): a game activity connects to the SDK, Robolectric stands in for the
 * host that binds BugoService, and the example prints what the SDK reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        BugoService service = Robolectric.setupService(BugoService.class);
        // Any bindService for BugoService from this application now gets this binder.
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, BugoService.class), service.onBind(null));

        ServiceBridge.connectService(new BugoConfig(game), (type, definition) ->
                System.out.println("event " + type + ": " + definition));
        // Delivers the posted service connection; before this the SDK has not started.
        shadowOf(Looper.getMainLooper()).idle();

        BugoSDK sdk = BugoSDK.getInstance();
        // A non-null context is the sign the SDK started.
        System.out.println("connected, SDK started: " + (sdk.getContext() != null));
        System.out.println("channel: " + sdk.getChannel());
        // The SDK version comes from the manifest meta-data named BUGO_SDK.
        System.out.println("SDK version: " + BugoConfig.getMetaData(game, "BUGO_SDK"));
        System.out.println("native version: " + sdk.nativeGetVersion() + ", baseline " + sdk.nativeGetBaelineCode()
                + ", resources " + sdk.nativeGetResourceVersion());
        System.out.println("script path: " + BundleManager.getInstance().getScriptPath());
        System.out.println("assets path: " + AssetsManager.getInstance().getRootPath());
    }
}
