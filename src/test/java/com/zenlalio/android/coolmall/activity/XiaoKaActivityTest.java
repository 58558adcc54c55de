/*
 * Builds the Xiaoka screen against the mall API server and scrolls its theme list until seven rows
 * exist. It checks the title bar and the seventh theme, then taps that theme's image, which opens
 * its page with the theme name as title. It also checks that no request for page 4 went out.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class XiaoKaActivityTest extends MallApiTest {


    @Test
    public void pagesTheThemesOfItsInitTabThroughThePresenter() throws Exception {
        final XiaoKaActivity activity = Robolectric.buildActivity(XiaoKaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XiaoKaActivity.class)).setup().get();
        Screens.waitUntil("the list", () -> activity.findViewById(R.id.goods_to_pay_listview) != null);
        ListView themes = (ListView) activity.findViewById(R.id.goods_to_pay_listview);
        Screens.scrollUntil(themes, 7);

        assertEquals("Xiaoka", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        // Position 6 is the seventh theme; the tap goes to the image inside the row, not to the
        // row itself.
        View last = themes.getAdapter().getView(6, null, themes);
        assertEquals("Night sky", ((TextView) last.findViewById(R.id.title)).getText().toString());
        last.findViewById(R.id.item_image).performClick();
        assertArrayEquals(new String[] {"http://mall.example/item/x07", "Night sky"}, Screens.openedPage(activity));
        assertFalse(server.requests().toString().contains("&page=4"));
    }
}
