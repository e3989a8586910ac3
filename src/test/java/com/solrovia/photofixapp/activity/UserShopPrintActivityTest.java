/*
 * Tests the product list screen, UserShopPrintActivity. Static helpers reach row views of
 * lv_products, tap views or pick spinner entries inside a row's lv_properties, and then settle the
 * app so the loads started by the tap finish before asserting. Other helpers read the fake
 * server's cart and catalogue JSON, so each test checks what a tap actually saved. Tests that need
 * unusual products edit the catalogue entry before login, so the app loads the edited entry.
 */
package com.solrovia.photofixapp.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.network.SaveProductAndPicInCartTask;
import com.solrovia.photofixapp.network.SaveProductInCartTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserShopPrintActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The position is a child index of the ListView, so only rows that are laid out can be
     * reached, and 0 means the first visible row.
     */
    static View row(ServerRule rule, int position) {
        return ((ListView) rule.app.find("lv_products")).getChildAt(position);
    }

    /**
     * Settling after the click lets any task or activity start that the tap triggered run before
     * the caller asserts.
     */
    static void tap(ServerRule rule, View row, int id) {
        row.findViewById(id).performClick();
        rule.app.settle();
    }

    /**
     * child counts every view inside lv_properties, and that view is cast to Spinner, so the index
     * must point at a spinner. position is the entry chosen in that spinner.
     */
    static void choose(ServerRule rule, View row, int child, int position) {
        ((Spinner) ((LinearLayout) row.findViewById(R.id.lv_properties)).getChildAt(child)).setSelection(position);
        rule.app.settle();
    }

    /** Client 5678's print shop on Mugs, with the first mug's options opened. */
    View mugWithItsOptions() {
        rule.login("5678");
        rule.app.click("btn_print_me");
        rule.app.click("Mugs");
        View row = row(rule, 0);
        tap(rule, row, R.id.iv_more);
        return row;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The cart lines of the client logged in with 5678. */
    static JSONArray cartLines() throws Exception {
        // The fake server keeps one cart for every client, so only lines whose uguid ends with
        // client 5678's suffix are kept.
        JSONArray cart = ServerRule.server.db.getJSONArray("cart"), lines = new JSONArray();
        for (int i = 0; i < cart.length(); i++)
            if (cart.getJSONObject(i).getString("uguid").endsWith("5678-4c1e-9a1b-000000000102"))
                lines.put(cart.getJSONObject(i));
        return lines;
    }

    /** The server's catalogue entry of this product. */
    static JSONObject product(long id) throws Exception {
        // Searches the fake catalogue's products by id and returns null when no product matches.
        // Tests change the returned object in place before login.
        JSONArray all = ServerRule.server.db.getJSONObject("catalogue").getJSONArray("products");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getLong("id") == id)
                return all.getJSONObject(i);
        return null;
    }

    static JSONObject onlyCartLine() throws Exception {
        JSONArray lines = cartLines();
        // The cart lines are the failure message, so a wrong count shows what was actually saved.
        assertEquals(lines.toString(), 1, lines.length());
        return lines.getJSONObject(0);
    }

    @Test
    public void groupCategoryChipsSwitchProductsThatPageTheirImages() {
        rule.login("5678");
        rule.app.click("rv_button_shop");
        rule.app.click("Photo prints");
        UserShopPrintActivity print = rule.app.current(UserShopPrintActivity.class);
        View row = row(rule, 0);
        assertEquals("Classic print", text(row, R.id.tv_name));
        assertEquals("$2.50", text(row, R.id.tv_price));
        ViewPager pager = (ViewPager) row.findViewById(R.id.pager);
        // Classic print's image pager holds 40 pages, and one tap on btn_next must leave it on
        // item 21.
        assertEquals(40, pager.getAdapter().getCount());
        tap(rule, row, R.id.btn_next);
        assertEquals(21, pager.getCurrentItem());

        // The Canvas chip changes the activity title as well as the list.
        rule.app.click("Canvas");
        assertEquals("Canvas", print.title);
        row = row(rule, 0);
        assertEquals("Canvas 40x60", text(row, R.id.tv_name));
        // A discounted product shows its percentage text and the discount mark, and hides the next
        // button.
        assertEquals("-13%", text(row, R.id.tv_discount_price));
        assertEquals(View.VISIBLE, row.findViewById(R.id.lv_discount_mark).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void generalStoreShowsTheChosenPhotoAndPutsItInTheCart() throws Exception {
        rule.login("5678");
        rule.app.click("btn_print_me");
        rule.app.current(UserShopPrintActivity.class);
        String text = rule.app.screenText();
        // The general store opens with the chosen picture's file name and a folder chip for Mugs.
        assertTrue(text, text.contains("IMG_0301.jpg  #tv_picture_name") && text.contains("Mugs  #tv_folder_button"));
        rule.app.click("Canvas");
        tap(rule, row(rule, 0), R.id.iv_select);
        rule.app.current(UserCartActivity.class);
        JSONObject line = onlyCartLine();
        // Product 1201 is Canvas's first row. Its line costs 39 and holds the picture path ending
        // in the folder and the file name.
        assertEquals(1201, line.getLong("productID"));
        assertEquals(39, line.getDouble("totalPrice"), 0.001);
        assertTrue(line.getJSONArray("pictures").getString(0).endsWith("/images/c2/Wedding/IMG_0301.jpg"));
    }

    @Test
    public void moreLoadsOptionsWhoseChoicesSetPriceAndDependentOptions() throws Exception {
        rule.login("5678");
        rule.app.click("btn_print_me");
        rule.app.click("Mugs");
        View row = row(rule, 0);
        // Mugs need options, so the select button stays hidden until iv_more has loaded them.
        assertEquals(View.GONE, row.findViewById(R.id.iv_select).getVisibility());
        tap(rule, row, R.id.iv_more);
        LinearLayout properties = (LinearLayout) row.findViewById(R.id.lv_properties);
        // Six views are created, and the one at index 3 stays hidden until the choice at index 1
        // reveals it.
        assertEquals(6, properties.getChildCount());
        assertEquals(View.GONE, properties.getChildAt(3).getVisibility());

        // Choosing entry 1 of the first spinner shows the dependent option and sets the price to
        // $19.00. Entry 1 of that option raises it to $20.00, and spinner 5 sets the colour.
        choose(rule, row, 1, 1);
        assertEquals(View.VISIBLE, properties.getChildAt(3).getVisibility());
        assertEquals("$19.00", text(row, R.id.tv_price));
        choose(rule, row, 3, 1);
        assertEquals("$20.00", text(row, R.id.tv_price));
        choose(rule, row, 5, 1);

        tap(rule, row, R.id.iv_select);
        rule.app.current(UserCartActivity.class);
        JSONObject line = onlyCartLine();
        assertEquals(20, line.getDouble("totalPrice"), 0.001);
        // The saved options are keyed by option name, and the colour is stored under "color" as a
        // hex string.
        JSONObject options = line.getJSONObject("options");
        assertEquals("Magic", options.getString("Type"));
        assertEquals("Red", options.getString("Magic colour"));
        assertEquals("#000000", options.getString("color"));
    }

    @Test
    public void quickAlbumShowsWhatFitsItsPhotosAndTheCartLineTakesThem() throws Exception {
        rule.login("5678");
        rule.app.click("tv_quick_album_count");
        rule.app.current(UserShopPrintActivity.class);
        // From the quick album link, the screen lists only the single product that fits the
        // album's photos, under a "Photo albums" folder chip.
        assertEquals(1, ((ListView) rule.app.find("lv_products")).getCount());
        String text = rule.app.screenText();
        assertTrue(text, text.contains("Photo albums  #tv_folder_button") && !text.contains("Mugs"));
        assertEquals("Mini album", text(row(rule, 0), R.id.tv_name));

        tap(rule, row(rule, 0), R.id.iv_select);
        rule.app.current(UserCartActivity.class);
        JSONObject line = onlyCartLine();
        // The cart line takes both quick-album photos. Adding it then empties the quick album on
        // the server and in the app's userInfo.
        assertEquals(2102, line.getLong("productID"));
        assertEquals(2, line.getJSONArray("pictures").length());
        JSONObject client = ServerRule.server.db.getJSONArray("clients").getJSONObject(1);
        assertEquals(0, client.getJSONArray("quickAlbum").length());
        assertEquals(0, WZApplication.userInfo.numberOfImagesQuickAlbum);
        assertTrue(WZApplication.userInfo.filesInQuickAlbum.isEmpty());
    }

    @Test
    public void cartSavesTheServerRefusesReportFailure() throws Exception {
        rule.login("5678");
        // a product the shop no longer sells
        JSONObject gone = new JSONObject().put("productID", 9999).put("count", 1);
        final List<Boolean> saved = new ArrayList<>();
        // Each task hands its result to saved::add. Both results are expected to be false, so the
        // order in which the tasks finish does not matter.
        new SaveProductInCartTask(rule.app.current(), gone, false, saved::add).execute();
        new SaveProductAndPicInCartTask(rule.app.current(), gone, false, saved::add).execute();
        rule.app.settle();
        assertEquals(Arrays.asList(false, false), saved);
        assertEquals(0, cartLines().length());
    }

    /** Add to cart on a product with no base price, no discount and no option chosen crashed. */
    @Test
    public void aProductWithoutAPriceGoesInTheCartAtZero() throws Exception {
        // Zeroes the base price and the discount of Canvas product 1201, and clears its discount
        // text.
        product(1201).put("price", 0).put("discountPrice", 0).put("discountText", "");
        rule.login("5678");
        rule.app.click("btn_print_me");
        rule.app.click("Canvas");
        tap(rule, row(rule, 0), R.id.iv_select);
        rule.app.current(UserCartActivity.class);
        assertEquals(0, onlyCartLine().getDouble("totalPrice"), 0.001);
    }

    /** A colour picked before an option's change was dropped from the options by that change. */
    @Test
    public void aColourPickedFirstStaysWhenAnOptionChanges() throws Exception {
        View row = mugWithItsOptions();
        // The colour spinner (child 5) is picked before the type (child 1). The price still comes
        // out at $19.00, as in the test that picks the type first.
        choose(rule, row, 5, 1);
        choose(rule, row, 1, 1);
        assertEquals("$19.00", text(row, R.id.tv_price));
        tap(rule, row, R.id.iv_select);
        JSONObject options = onlyCartLine().getJSONObject("options");
        assertEquals("Magic", options.getString("Type"));
        assertEquals("#000000", options.getString("color"));
    }

    /** An option of type hidden has no views, and the dependent options after it showed the wrong views. */
    @Test
    public void aHiddenOptionLeavesTheDependentOptionsTheirOwnViews() throws Exception {
        JSONArray options = product(3101).getJSONArray("options");
        // A hidden-type option with no values is put ahead of the product's first two options.
        product(3101).put("options", new JSONArray().put(new JSONObject().put("type", "hidden").put("name", "Engraving")
                .put("hidden", "false").put("shape", "").put("values", new JSONArray())).put(options.get(0)).put(options.get(1)));
        View row = mugWithItsOptions();
        LinearLayout properties = (LinearLayout) row.findViewById(R.id.lv_properties);
        // The count stays at six, so the hidden option adds no views and the dependent option's
        // views keep indexes 3 and 5.
        assertEquals(6, properties.getChildCount());
        choose(rule, row, 1, 1);
        assertEquals(View.VISIBLE, properties.getChildAt(3).getVisibility());
        assertEquals(View.VISIBLE, properties.getChildAt(5).getVisibility());
    }

    /** The product id went to the server in the phone's own digits, which the server can't read. */
    @Test
    public void theProductIdGoesInPlainDigitsWhateverThePhonesLanguage() throws Exception {
        rule.login("5678");
        rule.app.click("btn_print_me");
        rule.app.click("Canvas");
        Locale phone = Locale.getDefault();
        // ar-EG is a locale whose locale-aware number formatting can produce Arabic-Indic digits,
        // so the id is sent under that default.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            tap(rule, row(rule, 0), R.id.iv_select);
        } finally {
            // The default locale is restored in finally so that later tests run under the original
            // locale even if the tap fails.
            Locale.setDefault(phone);
        }
        assertEquals(1201, onlyCartLine().getLong("productID"));
    }
}
