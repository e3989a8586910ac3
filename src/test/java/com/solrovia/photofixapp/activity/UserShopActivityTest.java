/*
 * Drives the client shop screens through ServerRule with Robolectric. Some tests first edit the
 * fake server's catalogue JSON before logging in, so the app loads the changed data. Each test
 * then opens the shop from the gallery button or from the menu and checks which activity is
 * current and what text is on screen. The screen-text assertions match "label  #viewId" pairs,
 * which shows which view a name was placed in.
 */
package com.solrovia.photofixapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.solrovia.photofixapp.ServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserShopActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void galleryShopButtonShowsMainCategoriesAndOpensCategoryOrGroup() {
        rule.login("5678");
        rule.app.click("rv_button_shop");
        rule.app.current(UserShopActivity.class);
        String text = rule.app.screenText();
        // The main categories land in the description and category views, while Albums shows as a
        // group button. The last check proves that Prints is not also shown as a group button.
        assertTrue(text, text.contains("Prints  #tv_description") && text.contains("Canvas  #tv_category")
                && text.contains("Albums  #btn_group") && !text.contains("Prints  #btn_group"));

        rule.app.click("Canvas");
        assertEquals("Canvas", rule.app.current(UserShopPrintActivity.class).title);
        assertTrue(rule.app.screenText().contains("Canvas 40x60"));
        rule.app.back();

        rule.app.click("Albums");
        rule.app.current(UserShopPrintActivity.class);
        assertTrue(rule.app.screenText().contains("Photo album 20 pages"));
    }

    @Test
    public void menuOpensShopAndNextArrowScrollsStripToItsEnd() throws Exception {
        // Category 1 is cloned five times with ids 90 to 94 and names "Extra 0" to "Extra 4",
        // which makes the strip longer than the screen can show.
        JSONArray categories = ServerRule.server.db.getJSONObject("catalogue").getJSONArray("categories");
        // Serialising category 1 and parsing it again gives a separate object, so setting id and
        // name leaves the original category unchanged.
        for (int i = 0; i < 5; i++)
            categories.put(new JSONObject(categories.getJSONObject(1).toString()).put("id", 90 + i).put("name", "Extra " + i));
        rule.login("1234");
        rule.app.click("btn_top_right");
        ListView menu = (ListView) rule.app.find("lv_menus");
        // A ListView only has child views for its visible rows, so selecting the last row brings
        // the lower entries, "Shop" among them, into the layout before the click.
        menu.setSelection(menu.getCount() - 1);
        rule.app.settle();
        rule.app.click("Shop");
        rule.app.current(UserShopActivity.class);

        RecyclerView strip = (RecyclerView) rule.app.find("rv_categories");
        LinearLayoutManager layout = (LinearLayoutManager) strip.getLayoutManager();
        // The strip starts at item 0, and one tap on ">" must bring item 6 fully into view, with
        // "Extra 4" visible on screen.
        assertEquals(0, layout.findFirstVisibleItemPosition());
        rule.app.click(">");
        assertEquals(6, layout.findLastCompletelyVisibleItemPosition());
        assertTrue(rule.app.screenText().contains("Extra 4"));
    }

    /** Without a main group the strip had no adapter, and the next arrow crashed the shop. */
    @Test
    public void nextArrowWithoutAMainGroupLeavesTheShopAsItIs() throws Exception {
        // Setting isMain to 0 on the only main group leaves the catalogue without a main group.
        ServerRule.server.db.getJSONObject("catalogue").getJSONArray("groups").getJSONObject(0).put("isMain", 0);
        rule.login("5678");
        rule.app.click("rv_button_shop");
        rule.app.click(">");
        rule.app.current(UserShopActivity.class);
        // After the arrow tap, the shop still lists Prints as a group button.
        assertTrue(rule.app.screenText().contains("Prints  #btn_group"));
    }

    @Test
    public void oneMainGroupWithOneCategoryOpensItDirectly() throws Exception {
        JSONObject catalogue = ServerRule.server.db.getJSONObject("catalogue");
        // Both the groups and the categories are cut to their first entry, which leaves one main
        // group with one category.
        catalogue.put("groups", new JSONArray().put(catalogue.getJSONArray("groups").get(0)));
        catalogue.put("categories", new JSONArray().put(catalogue.getJSONArray("categories").get(0)));
        rule.login("5678");
        rule.app.click("rv_button_shop");
        // The shop screen is skipped and the print screen opens straight on "Photo prints", so
        // back returns to the gallery.
        assertEquals("Photo prints", rule.app.current(UserShopPrintActivity.class).title);
        rule.app.back();
        rule.app.current(UserGalleryActivity.class);
    }
}
