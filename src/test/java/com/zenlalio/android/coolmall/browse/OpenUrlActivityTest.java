/*
 * Follows a page opened through Util.openUrlChainByWebview. From the application context, the
 * intent carries FLAG_ACTIVITY_NEW_TASK. The web screen built from that intent shows the given
 * title, loads the given address in its WebView, loads followed links in the same WebView, and
 * finishes when its back area is clicked. Opened from an activity, the intent lacks the new-task
 * flag.
 */
package com.zenlalio.android.coolmall.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class OpenUrlActivityTest {

    @Test
    public void utilOpensThePageWithItsTitleInANewTaskFromANonActivityContext() {
        Application app = RuntimeEnvironment.getApplication();
        Util.openUrlChainByWebview(app, "Spring sale", "http://mall.example/item/b01");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Android needs the new-task flag to start an activity from a context that is not an
        // activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity page = Robolectric.buildActivity(OpenUrlActivity.class, intent).setup().get();
        assertEquals("Spring sale", ((TextView) page.findViewById(R.id.title_name)).getText());
        WebView web = (WebView) page.findViewById(R.id.open_url_webview);
        assertEquals("http://mall.example/item/b01", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof CustomerWebViewClient);
        // a link followed on the page stays in this screen
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mall.example/item/b02"));
        assertEquals("http://mall.example/item/b02", shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.click_back_layout).performClick();
        assertTrue(page.isFinishing());

        // from an activity it stays in that activity's task
        Util.openUrlChainByWebview(page, "t", "http://mall.example/item/b03");
        // The bitwise and is 0 only when the flag is absent.
        assertEquals(0, shadowOf(page).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
