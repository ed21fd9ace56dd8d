/*
 * Checks the platform calls the game can make through ServiceBridge, such as opening the settings
 * page, sign-in answers and opening the store page, plus how the SDK reports background state as
 * events and how its web screens load a URL and lock orientation. Each test gets a newly connected
 * game through the host field, and launched screens are read from the application's
 * started-activity queue after the main looper has run.
 */
package com.netease.bugo.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.netease.bugo.sdk.GameHost;
import com.netease.bugo.sdk.R;
import com.netease.bugo.sdk.core.ServiceBridge;
import com.netease.bugo.sdk.ui.activity.WebBaseActivity;
import com.netease.bugo.sdk.ui.activity.WebSystemLandActivity;
import com.netease.bugo.sdk.ui.activity.WebSystemPortActivity;
import com.netease.bugo.sdk.ui.activity.WebTBSLandActivity;
import com.netease.bugo.sdk.ui.activity.WebTBSPortActivity;
import com.netease.bugo.signin.SignInService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /**
     * JUnit builds a new instance for every test, so each test connects its own game.
     */
    private final GameHost host = new GameHost();

    private Intent nextStarted() {
        // Runs posted work first, so a start queued on the main looper is already recorded.
        GameHost.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void parentCenterOpensTheWebScreenOnTheSettingsUrl() {
        // Opens the TBS portrait web screen on the parent-center URL.
        ServiceBridge.notifyParentCenter();
        Intent intent = nextStarted();
        assertEquals(WebTBSPortActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://localhost/parent-center", intent.getStringExtra(WebBaseActivity.EXTRA_URL));
    }

    @Test
    public void authAndAutoLoginAnswerWhetherSignedIn() {
        List<String> answers = new ArrayList<>();
        // Not signed in yet, so auth for id 1 and autoLogin each answer code 1001.
        ServiceBridge.auth(1, answers::add);
        ServiceBridge.autoLogin(answers::add);
        SignInService.signIn(1, "{\"id\":7}");
        // After signIn(1) with {"id":7}, auth for id 1 answers code 0 with that JSON as the
        // message string, auth for id 2 still answers code 1001, and autoLogin answers like auth
        // for id 1.
        ServiceBridge.auth(1, answers::add);
        ServiceBridge.auth(2, answers::add);
        ServiceBridge.autoLogin(answers::add);
        assertEquals(Arrays.asList("{\"code\":1001}", "{\"code\":1001}", "{\"code\":0,\"message\":\"{\\\"id\\\":7}\"}",
                "{\"code\":1001}", "{\"code\":0,\"message\":\"{\\\"id\\\":7}\"}"), answers);
    }

    @Test
    public void gotoMarketOpensTheStorePage() {
        ServiceBridge.gotoMarket();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link carries the application's package name as its id.
        assertEquals("market://details?id=com.netease.bugo.sdk", intent.getDataString());
    }

    @Test
    public void backgroundStatusReachesTheGame() {
        ActivityController<WebSystemPortActivity> screen = Robolectric.buildActivity(WebSystemPortActivity.class).setup();
        // SDK web screens keep the screen on while they are shown.
        assertTrue((screen.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        screen.pause().stop();
        host.game.pause().stop();
        GameHost.idle();
        // After the web screen and the game both stop, the recorded type 1 events end with
        // definition 2 twice.
        assertEquals(Arrays.asList("1:0", "1:1", "1:2", "1:2"), host.events);
        // The game comes back through another of its screens: the game's count, then the SDK's own.
        Robolectric.buildActivity(Activity.class).setup();
        // Two further type 1 events with definition 1 follow.
        GameHost.idle();
        assertEquals(Arrays.asList("1:0", "1:1", "1:2", "1:2", "1:1", "1:1"), host.events);
    }

    @Test
    public void webScreensLoadTheirUrlAndHoldTheirOrientation() {
        Intent intent = new Intent().putExtra(WebBaseActivity.EXTRA_URL, "https://localhost/page");
        WebSystemLandActivity system = Robolectric.buildActivity(WebSystemLandActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) system.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://localhost/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, system.getRequestedOrientation());
        WebTBSLandActivity tbs = Robolectric.buildActivity(WebTBSLandActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, tbs.getRequestedOrientation());
        com.tencent.smtt.sdk.WebView tbsView = (com.tencent.smtt.sdk.WebView) tbs.findViewById(R.id.bugo_webview);
        assertEquals("https://localhost/page", tbsView.getUrl());
    }
}
