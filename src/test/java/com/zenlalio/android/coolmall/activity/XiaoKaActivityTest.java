package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.Screens;

import mallapi.MallApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XiaoKaActivityTest {

    private static MallApiServer server;

    /** Up before the Application starts, so the app's own start-up fetches the init answer from it. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = MallApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Test
    public void pagesTheThemesOfItsInitTabThroughThePresenter() throws Exception {
        final XiaoKaActivity activity = Robolectric.buildActivity(XiaoKaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XiaoKaActivity.class)).setup().get();
        Screens.waitFrames(() -> activity.findViewById(R.id.goods_to_pay_listview) != null);
        ListView themes = (ListView) activity.findViewById(R.id.goods_to_pay_listview);
        Screens.scrollUntil(themes, 7);

        assertEquals("Xiaoka", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        View last = themes.getAdapter().getView(6, null, themes);
        assertEquals("Night sky", ((TextView) last.findViewById(R.id.title)).getText().toString());
        last.findViewById(R.id.item_image).performClick();
        assertArrayEquals(new String[] {"http://mall.example/item/x07", "Night sky"}, Screens.openedPage(activity));
        assertFalse(server.requests().toString().contains("&page=4"));
    }
}
