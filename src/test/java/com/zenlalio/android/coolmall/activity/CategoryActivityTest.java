/*
 * Checks the category screen against the MallApiServer. It expects three parent categories after
 * the getcatetype request, four brands and ten children of the first parent. Picking the second
 * parent adds a second child fragment. Tapping that fragment's fourth child opens search results
 * at the init search URL plus the child's cid, and the search box opens SearchActivity.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.AppTestRunner;
import com.zenlalio.android.coolmall.MallApiTest;
import com.zenlalio.android.coolmall.Screens;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.mode.ChildCategoryItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

@RunWith(AppTestRunner.class)
public class CategoryActivityTest extends MallApiTest {

    /**
     * Each parent shown so far has its own fragment, and the others are hidden. The first fragment
     * not hidden holds the current grid, and null comes back while no fragment is visible.
     */
    private static GridView shownChildren(CategoryActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (!fragment.isHidden()) {
                return (GridView) fragment.getView().findViewById(R.id.child_category_grid_view);
            }
        }
        return null;
    }

    @Test
    public void showsParentsBrandsAndChildrenAndOpensAChildsGoods() throws Exception {
        // The search URL is read from the init answer first, because the expected goods link is
        // built from it.
        String searchUrl = waitForInit().getSearchUrl();
        final CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        final ListView parents = (ListView) activity.findViewById(R.id.category_tree_list);
        Screens.waitUntil("the parent categories", () -> parents.getAdapter() != null && parents.getAdapter().getCount() == 3);
        assertTrue(server.requests().contains("POST /klg/klgservlet?app=init&method=getcatetype&ver=3.0"));
        // The brand list holds one container, and the brand cells are that container's children.
        ViewGroup brands = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_brand_list)).getChildAt(0);
        assertEquals(4, brands.getChildCount());
        assertEquals("Gadget Street", ((TextView) brands.getChildAt(0).findViewById(R.id.classify_brand_text)).getText().toString());
        Screens.waitUntil("the first parent's children", () -> shownChildren(activity) != null
                && shownChildren(activity).getAdapter().getCount() == 10);
        assertEquals("Headphones", ((ChildCategoryItemBean) shownChildren(activity).getAdapter().getItem(9)).name);

        shadowOf(parents).performItemClick(1);
        // Waiting for two fragments as well as ten children keeps the first parent's grid, which
        // also has ten, from satisfying the wait.
        Screens.waitUntil("the second parent's children", () -> activity.getSupportFragmentManager().getFragments().size() == 2
                && shownChildren(activity).getAdapter().getCount() == 10);
        GridView fashion = shownChildren(activity);
        assertEquals("Dresses", ((ChildCategoryItemBean) fashion.getAdapter().getItem(3)).name);
        shadowOf(fashion).performItemClick(3);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        // The goods link is the init search URL with "&cid=" and the tapped child's id appended,
        // here c04.
        assertEquals(searchUrl + "&cid=c04", results.getStringExtra("url"));

        activity.findViewById(R.id.category_search_input_view_id).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
