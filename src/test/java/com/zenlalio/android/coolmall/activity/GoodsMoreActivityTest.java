/*
 * Builds GoodsMoreActivity with a title extra and waits for nine brands in its grid. It then
 * checks that the title bar shows the extra and that clicking the ninth cell opens that brand's
 * page with its link and name.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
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
public class GoodsMoreActivityTest extends MallApiTest {

    @Test
    public void showsTheBrandsAndATapOpensTheBrandsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsMoreActivity.class);
        intent.putExtra("title", "Other platforms");
        final GoodsMoreActivity activity = Robolectric.buildActivity(GoodsMoreActivity.class, intent).setup().get();
        final GridView brands = (GridView) activity.findViewById(R.id.goods_more_gridview);
        Screens.waitUntil("the list", () -> brands.getAdapter().getCount() == 9);

        assertEquals("Other platforms", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        // The ninth cell is built from the adapter, so it exists even if the grid has not laid it
        // out. performClick on the cell alone opens the page, so the click is handled by the cell
        // itself and not by the grid's item click.
        View cell = brands.getAdapter().getView(8, null, brands);
        assertEquals("Redwood", ((TextView) cell.findViewById(R.id.more_item_name)).getText().toString());
        cell.performClick();
        assertArrayEquals(new String[] {"http://mall.example/item/br09", "Redwood"}, Screens.openedPage(activity));
    }
}
