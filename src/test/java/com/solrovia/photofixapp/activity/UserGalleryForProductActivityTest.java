/*
 * Drives the shop's product photo picker, UserGalleryForProductActivity, through a ServerRule
 * session and checks what reaches the cart on the server. openAlbumsProduct logs in, goes through
 * the shop's Albums list and opens the product at a given row. tapPhoto then picks photos one at a
 * time from the picker's grid. The range test edits the server's catalogue before login, so the
 * app reads the changed limit when it loads the product list. Tests check the range text, the
 * "Selected" counter, toasts and the cart lines.
 */
package com.solrovia.photofixapp.activity;

import android.support.v7.widget.RecyclerView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static com.solrovia.photofixapp.activity.UserShopPrintActivityTest.onlyCartLine;
import static com.solrovia.photofixapp.activity.UserShopPrintActivityTest.row;
import static com.solrovia.photofixapp.activity.UserShopPrintActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserGalleryForProductActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Every step must succeed in order: login, the shop button, the Albums entry, then the row's
     * select icon, and the picker must end up as the current activity.
     */
    private void openAlbumsProduct(int position) {
        rule.login("5678");
        rule.app.click("rv_button_shop");
        rule.app.click("Albums");
        tap(rule, row(rule, position), R.id.iv_select);
        rule.app.current(UserGalleryForProductActivity.class);
    }

    /**
     * getChildAt counts laid-out children, not adapter positions, so only photos already on screen
     * can be tapped; positions 0 to 3 are used here. settle lets the click's selection logic and
     * any toast run before the caller checks.
     */
    private void tapPhoto(int position) {
        ((RecyclerView) rule.app.find("folder_grid")).getChildAt(position).findViewById(R.id.image_view).performClick();
        rule.app.settle();
    }

    @Test
    public void groupProductTakesAllPickedPhotosIntoTheCart() throws Exception {
        // Row 1 holds product 2102, whose range text reads "Select 2 to 12 photos"; select-all
        // picks the folder's four photos, which is inside that range.
        openAlbumsProduct(1);
        assertTrue(rule.app.screenText().contains("Select 2 to 12 photos"));
        rule.app.click("button_select_all");
        assertTrue(rule.app.screenText().contains("Selected: 4"));
        rule.app.click("btn_add_cart");
        rule.app.current(UserCartActivity.class);
        JSONObject line = onlyCartLine();
        // The single cart line must name the same product, price the four photos at 60 and list
        // every picked path.
        assertEquals(2102, line.getLong("productID"));
        assertEquals(60, line.getDouble("totalPrice"), 0.001);
        JSONArray pictures = line.getJSONArray("pictures");
        assertEquals(4, pictures.length());
        // The paths are joined with a trailing space each, so contains("...IMG_0301.jpg ") matches
        // a whole entry and not a prefix of a longer name.
        String all = "";
        for (int i = 0; i < pictures.length(); i++)
            all += pictures.getString(i) + " ";
        assertTrue(all, all.contains("/c2/Wedding/IMG_0301.jpg ") && all.contains("/c2/Wedding/IMG_0304.jpg "));
    }

    @Test
    public void photoCountOutOfRangeShowsTheRangeAndAddsNothing() throws Exception {
        // The server's catalogue is edited before login so the app receives maxSelectedImage "3"
        // for product 2102; the value is a string, not a number.
        JSONArray products = ServerRule.server.db.getJSONObject("catalogue").getJSONArray("products");
        for (int i = 0; i < products.length(); i++)
            if (products.getJSONObject(i).getLong("id") == 2102)
                products.getJSONObject(i).put("maxSelectedImage", "3");
        // Row 0 asks for 10 to 40 photos, so selecting the whole folder falls outside that range:
        // the toast states the range and the picker stays open.
        openAlbumsProduct(0);
        rule.app.click("button_select_all");
        rule.app.click("btn_add_cart");
        assertEquals("Select 10 to 40 photos", ShadowToast.getTextOfLatestToast());
        rule.app.current(UserGalleryForProductActivity.class);

        // Back returns to the product list, where row 1 opens product 2102 with its lowered limit.
        rule.app.back();
        tap(rule, row(rule, 1), R.id.iv_select);
        rule.app.current(UserGalleryForProductActivity.class);
        // Toasts are cleared so the null check below only sees what the three taps raised.
        ShadowToast.reset();
        for (int i = 0; i < 3; i++)
            tapPhoto(i);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // A fourth pick passes the limit of 3, and the toast shows the new upper bound.
        tapPhoto(3);
        assertEquals("Select 2 to 3 photos", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Select-all also stops at the limit: it repeats the toast and the counter stays at 3.
        rule.app.click("button_select_all");
        assertEquals("Select 2 to 3 photos", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.app.screenText().contains("Selected: 3"));
        // No cart line was added by either refused attempt.
        assertEquals(0, UserShopPrintActivityTest.cartLines().length());
    }
}
