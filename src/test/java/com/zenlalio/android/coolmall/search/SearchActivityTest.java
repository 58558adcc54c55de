/*
 * Drives the search screen under Robolectric by building SearchActivity or hosting
 * SearchSortFragment and clicking its views. It then checks the Intent each click starts for
 * OpenUrlActivity, whose chain_url extra is the mall API search URL with the keyword in its query.
 * Two tests also fetch that URL and read the HTML it returns, so they cover both the URL the
 * screen builds and the goods the API answers with. The first test reads the search back from
 * CycleLink, through requery and through the history list.
 */
package com.zenlalio.android.coolmall.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.Screens;
import com.zenlalio.android.coolmall.R;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SearchActivityTest extends MallApiTest {

    @Test
    public void showsHotWordsSearchesInTheWebPageKeepsHistoryAndCancelsWhenEmpty() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView hotWords = (ListView) activity.findViewById(R.id.top_recommmend_layout);
        // The hot words arrive after setup, so the test waits until the list has an adapter before
        // it counts the 8 entries.
        Screens.waitUntil("the hot words", () -> hotWords.getAdapter() != null);
        assertEquals(8, hotWords.getAdapter().getCount());
        assertEquals("sneakers", hotWords.getAdapter().getItem(0));

        EditText box = (EditText) activity.findViewById(R.id.search_search_goods);
        box.setText("laptop");
        activity.findViewById(R.id.search_search_execute).performClick();
        // Robolectric records started activities instead of launching them, and this takes the
        // Intent that the search click started.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenlalio.android.coolmall.browse.OpenUrlActivity", page.getComponent().getClassName());
        // The keyword goes into the query string of the search endpoint, while the title extra
        // keeps the keyword as typed.
        assertEquals("http://api.mall.example/api/search?keyword=laptop", page.getStringExtra("chain_url"));
        assertEquals("laptop", page.getStringExtra("title"));
        // the page the web view loads lists the matching goods, each linking to its own page
        String html = new String(new URL(page.getStringExtra("chain_url")).openStream().readAllBytes(), "UTF-8");
        assertTrue(html.contains("<a href=\"http://mall.example/item/g05\">Laptop 14 inch</a>"));
        // CycleLink answers "laptop" at index 0, which shows that the search was recorded.
        assertEquals("laptop", CycleLink.getInstance().requery(0));

        ListView history = (ListView) activity.findViewById(R.id.search_record_listview);
        activity.findViewById(R.id.search_search_record_channel).performClick();
        // Runs the work posted to the main looper, so the history adapter is filled before it is
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The history list holds one row for each entry in CycleLink.records.
        assertEquals(CycleLink.records.size(), history.getAdapter().getCount());

        box.setText("");
        activity.findViewById(R.id.search_search_execute).performClick();
        // With an empty box, the search button finishes the screen instead of starting a page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTwoWordSearchOpensThePageOfTheGoodsHoldingBothWords() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_search_goods)).setText("black tea");
        activity.findViewById(R.id.search_search_execute).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The space in "black tea" is percent-encoded as %20 inside the keyword.
        assertEquals("http://api.mall.example/api/search?keyword=black%20tea", page.getStringExtra("chain_url"));
        assertEquals("black tea", page.getStringExtra("title"));
        String html = new String(new URL(page.getStringExtra("chain_url")).openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("<a href=\"http://mall.example/item/g21\">Black tea gift box</a>"));
        // "Evening dress black" holds only one of the two words, so its absence shows that the
        // goods must hold both words and not just either one.
        assertFalse(html, html.contains("Evening dress black"));
    }

    @Test
    public void theCategoryGridSearchesACategorysKeyword() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SearchSortFragment.newInstance()).commitNow();
        GridView grid = (GridView) host.findViewById(R.id.top_search_category_layout);
        // Builds the grid's row at index 6 with no recycled view, so its text and click target can
        // be read without laying out the grid.
        View phones = grid.getAdapter().getView(6, null, grid);
        assertEquals("Phones and digital", ((TextView) phones.findViewById(R.id.search_category_item1_text)).getText());
        CycleLink.createInstance();
        phones.findViewById(R.id.search_category_first_layout).performClick();
        // The URL carries the category's keyword, which differs from the label "Phones and
        // digital" that the grid shows.
        assertEquals("http://api.mall.example/api/search?keyword=手机数码",
                shadowOf(host).getNextStartedActivity().getStringExtra("chain_url"));
    }
}
