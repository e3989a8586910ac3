/*
 * Opens the cart for the test client and checks its lines against the server's cart table. It
 * covers prices, discount and total, quantity changes saved to the server, deletion, the preview
 * dialog or album screen, and the two buttons that leave the cart. openCart stores the fetched
 * user info in the application, as the login screen does, then starts the cart directly. Lines
 * added with addLine before openCart become part of the server cart that the screen loads;
 * serverCart filters that table back to this client.
 */
package com.solrovia.photofixapp.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.OrderReviewEditDlg;
import com.solrovia.photofixapp.entity.UserInfo;
import com.solrovia.photofixapp.network.GetUserInfoTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserCartActivityTest {

    static final String GUID = "7f3c2a10-1234-4c1e-9a1b-000000000101";

    @Rule
    public ServerRule rule = new ServerRule();

    /** Logs client 1234 in as LoginActivity does, then opens the cart. */
    static UserCartActivity openCart(final ServerRule rule) {
        rule.app.start(SplashActivity.class, null);
        // The listener puts the fetched user info in the application; the cart starts only after
        // settle lets this task finish.
        new GetUserInfoTask(rule.app.current(), "1234", true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {
                ((WZApplication) rule.app.current().getApplication()).setUserInfo(userInfo);
            }
        }).execute();
        rule.app.settle();
        rule.app.start(UserCartActivity.class, null);
        return rule.app.current(UserCartActivity.class);
    }

    /** The newest dialog still showing (a loading dialog shown later may hide it from rule.app.dialog()). */
    static Dialog top() {
        Dialog top = null;
        // getShownDialogs lists dialogs in the order they were shown, so the last one still
        // showing is on top.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing())
                top = d;
        return top;
    }

    static View inTop(int id) {
        return top().findViewById(id);
    }

    static void tap(ServerRule rule, View v) {
        v.performClick();
        rule.app.settle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String shown(ServerRule rule, String id) {
        return ((TextView) rule.app.find(id)).getText().toString();
    }

    static View row(ServerRule rule, int i) {
        return ((ListView) rule.app.find("lv_carts")).getChildAt(i);
    }

    /** The client's lines in the server's cart. */
    static JSONArray serverCart() throws Exception {
        // Rows of other clients are dropped by comparing their uguid with GUID.
        JSONArray cart = ServerRule.server.db.getJSONArray("cart"), mine = new JSONArray();
        for (int i = 0; i < cart.length(); i++)
            if (cart.getJSONObject(i).getString("uguid").equals(GUID))
                mine.put(cart.getJSONObject(i));
        return mine;
    }

    static JSONObject addLine(long id, long productID, int count, double price, String previewType, String... pictures) throws Exception {
        JSONArray pics = new JSONArray();
        for (String p : pictures)
            pics.put("{base}/images/c1/Wedding/" + p);
        // Each line gets empty options and cropping data and an empty variant; the pictures keep
        // the {base} prefix as written.
        JSONObject line = new JSONObject().put("id", id).put("uguid", GUID).put("productID", productID).put("count", count)
                .put("totalPrice", price).put("options", new JSONObject()).put("variant", "{}")
                .put("croppingData", new JSONObject()).put("pictures", pics).put("previewType", previewType);
        // The line goes only into the server table, so it shows in the cart only when added before
        // the cart loads.
        ServerRule.server.db.getJSONArray("cart").put(line);
        return line;
    }

    @Test
    public void linesShowTheirPricesAndAQuantityChangeIsSavedAndTotalled() throws Exception {
        openCart(rule);
        View row = row(rule, 0);
        assertEquals("Canvas 40x60", text(row, R.id.tv_name));
        assertEquals("$39.00", text(row, R.id.tv_price));
        assertEquals("$45.00", text(row, R.id.tv_old_price));
        // Going from 45 down to 39 is 6/45, about 13.3%, shown rounded as -13%.
        assertEquals("-13%", text(row, R.id.tv_discount_price));
        assertEquals(View.VISIBLE, row.findViewById(R.id.lv_discount_mark).getVisibility());
        ImageView picture = (ImageView) row.findViewById(R.id.image);
        // The picture loads off the main thread, so settle repeats up to 20 times until a drawable
        // arrives.
        for (int i = 0; i < 20 && picture.getDrawable() == null; i++)
            rule.app.settle();
        assertEquals(640, picture.getDrawable().getIntrinsicWidth());
        assertEquals("$39.00", shown(rule, "tv_total_price"));

        ((Spinner) row.findViewById(R.id.spn_quantity)).setSelection(2);
        // Spinner position 2 is quantity 3; the change is saved to the server and the total
        // becomes 3 × $39.00 = $117.00.
        rule.app.settle();
        assertEquals(3, serverCart().getJSONObject(0).getInt("count"));
        assertEquals("$117.00", shown(rule, "tv_total_price"));
    }

    @Test
    public void deletingALineTellsTheServerAndTheLastOneClosesTheCart() throws Exception {
        // This adds a second line, count 2 at 2.5 each, making the total $39.00 + $5.00 = $44.00.
        addLine(7, 1101, 2, 2.5, "single", "IMG_0102.jpg");
        UserCartActivity cart = openCart(rule);
        assertEquals("$44.00", shown(rule, "tv_total_price"));

        tap(rule, row(rule, 0).findViewById(R.id.iv_cart_delete));
        assertEquals(1, serverCart().length());
        // The first row was the seeded line, so the line with id 7 is left, at 2 × 2.5 = $5.00.
        assertEquals(7, serverCart().getJSONObject(0).getLong("id"));
        assertEquals("$5.00", shown(rule, "tv_total_price"));

        tap(rule, row(rule, 0).findViewById(R.id.iv_cart_delete));
        assertEquals(0, serverCart().length());
        // Deleting the last line finishes the cart.
        assertTrue(cart.isDestroyed());
    }

    @Test
    public void aDeleteThatNeverReachesTheServerLeavesTheLine() throws Exception {
        UserCartActivity cart = openCart(rule);
        // With the server down the delete fails, so the line, the total and the screen all stay.
        rule.down();
        tap(rule, row(rule, 0).findViewById(R.id.iv_cart_delete));
        assertEquals(1, ((ListView) rule.app.find("lv_carts")).getCount());
        assertEquals("$39.00", shown(rule, "tv_total_price"));
        assertTrue(!cart.isDestroyed());
    }

    @Test
    public void previewShowsAPhotoCroppedByTheServerWithItsOptionsOrAnAlbumPage() throws Exception {
        // Before the cart loads, the seeded line gets a Frame option and a 120×80 crop at (10,
        // 10).
        serverCart().getJSONObject(0).put("options", new JSONObject().put("Frame", "Black"))
                .put("croppingData", new JSONObject().put("x", 10).put("y", 10).put("width", 120).put("height", 80));
        // An album line with two photos and id 8 opens its own screen instead of the dialog.
        addLine(8, 2102, 1, 60, "album", "IMG_0101.jpg", "IMG_0102.jpg");
        openCart(rule);

        tap(rule, row(rule, 0).findViewById(R.id.lv_pink_block));
        OrderReviewEditDlg preview = (OrderReviewEditDlg) top();
        ImageView picture = (ImageView) preview.findViewById(R.id.iv_selected_image);
        // The loading label hides once the server's cropped picture arrives; up to 20 settles are
        // allowed.
        for (int i = 0; i < 20 && preview.findViewById(R.id.tv_image_loading).getVisibility() != View.GONE; i++)
            rule.app.settle();
        assertEquals(View.GONE, preview.findViewById(R.id.tv_image_loading).getVisibility());
        // The drawable is 120 wide, the crop width, not the 640 of the full photo shown in the
        // row.
        assertEquals(120, picture.getDrawable().getIntrinsicWidth());
        assertTrue(!(picture.getBackground() instanceof ColorDrawable));
        // Each option is listed as "name : value".
        assertEquals("Frame : Black", text(((ListView) preview.findViewById(R.id.lv_ship_method)).getChildAt(0), R.id.tv_title));
        tap(rule, preview.findViewById(R.id.button_ok));
        assertTrue(!preview.isShowing());

        tap(rule, row(rule, 1).findViewById(R.id.lv_pink_block));
        CartPreviewForQuickAlbumActivity album = rule.app.current(CartPreviewForQuickAlbumActivity.class);
        // The album screen receives the line's id as EXTRA_CART_ID.
        assertEquals(8, album.getIntent().getLongExtra("EXTRA_CART_ID", 0));
    }

    @Test
    public void continueShoppingClosesTheCartAndCheckoutOpensTheReview() {
        UserCartActivity cart = openCart(rule);
        rule.app.click("tv_proceed_checkout");
        rule.app.current(UserOrderReviewActivity.class);
        rule.app.back();
        // Back from the review returns to the same cart instance.
        assertEquals(cart, rule.app.current());
        rule.app.click("tv_continue_shopping");
        assertNotEquals(cart, rule.app.current());
        // Continue shopping finishes the cart rather than keeping it under a new screen.
        assertTrue(cart.isDestroyed());
    }
}
