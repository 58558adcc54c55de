/*
 * Walks the search screen through three stages against the mall API server. First the hot-words
 * view fills with eight words, then four suggestions appear for typed text. Finally a tapped
 * suggestion starts the results screen, with the word as title and an address built from the init
 * data's search URL. Each stage is reached through Screens.waitUntil because the answers arrive
 * asynchronously.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.Screens;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.data.InitDataInfo;
import com.zenlalio.android.coolmall.search.CycleLink;
import com.zenlalio.android.coolmall.view.LabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SearchActivityTest extends MallApiTest {

    @Test
    public void showsHotWordsSuggestsWhileTypingAndOpensTheResultsOfAPickedWord() throws Exception {
        // Kept because the expected results address is built from this init data's search URL.
        InitDataInfo init = waitForInit();
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final LabelView hotWords = (LabelView) activity.findViewById(R.id.top_recommmend_labelView);
        Screens.waitUntil("the hot words", () -> hotWords.getChildCount() == 8);

        ((EditText) activity.findViewById(R.id.search_search_goods)).setText("lap");
        Screens.waitUntil("the suggestions", () -> {
            // The suggestion list may not exist before the first answer arrives, hence the null
            // check.
            ListView list = (ListView) activity.findViewById(R.id.auto_complete_search_listview);
            return list != null && list.getAdapter().getCount() == 4;
        });
        ListView suggestions = (ListView) activity.findViewById(R.id.auto_complete_search_listview);
        assertEquals("laptop", suggestions.getAdapter().getItem(0));
        assertEquals("Laptop stand", suggestions.getAdapter().getItem(3));

        // Picking suggestion 0 must also record the word, which CycleLink's requery(0) reads back
        // below.
        shadowOf(suggestions).performItemClick(0);
        Screens.waitUntil("the results screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("laptop", results.getStringExtra("title"));
        // The address appends keyword, ver, clientid and uid parameters to the init search URL;
        // clientid and uid are empty here.
        assertEquals(init.getSearchUrl() + "&keyword=bGFwdG9w&ver=3.0&clientid=&uid=", results.getStringExtra("url"));
        assertEquals("laptop", CycleLink.getInstance().requery(0));
    }
}
