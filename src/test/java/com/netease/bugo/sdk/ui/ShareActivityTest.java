/*
 * Checks the share sheet: opening it through ShareActivity.start, handing a link to an installed
 * share target, warning when a target is missing and reporting the outcome to a Lua function as
 * the receiver name and a result code. Each test opens the sheet by building ShareActivity from
 * the intent that start queued on the application.
 */
package com.netease.bugo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.netease.bugo.sdk.GameHost;
import com.netease.bugo.sdk.R;
import com.netease.bugo.sdk.ui.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final GameHost host = new GameHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private ShareActivity openSheet() {
        // The trailing null argument is passed as is; the sheet is built from the queued intent,
        // so onCreate reads the same extras start wrote.
        ShareActivity.start(app, GameHost.luaRecorder(calls), "receiver", "Title", "Desc", "https://localhost/s", null);
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void qqShareSendsTheLinkToQq() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installed in the shadow package manager, so the sheet finds this package when the button
        // is clicked.
        shadowOf(app.getPackageManager()).installPackage(qq);
        ShareActivity sheet = openSheet();
        sheet.findViewById(R.id.ddl_share_qq).performClick();
        Intent send = shadowOf(sheet).getNextStartedActivity();
        // The share is a plain ACTION_SEND aimed at that one package.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getPackage());
        // The shared text is the description, a space and the URL.
        assertEquals("Desc https://localhost/s", send.getStringExtra(Intent.EXTRA_TEXT));
        // A handed-off share reports result code 3.
        assertEquals(Arrays.asList("receiver,3"), calls);
    }

    @Test
    public void missingWeChatShowsAToastAndBackReportsZero() {
        // No target package is installed in this test.
        ShareActivity sheet = openSheet();
        sheet.findViewById(R.id.ddl_share_wechat).performClick();
        // The sheet shows a toast with this fixed text instead of starting anything.
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.ddl_backgroud).performClick();
        // Tapping the background reports result code 0.
        assertEquals(Arrays.asList("receiver,0"), calls);
    }
}
