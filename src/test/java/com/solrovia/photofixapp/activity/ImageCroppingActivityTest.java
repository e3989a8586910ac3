/*
 * Robolectric tests that drive the print-ordering flow into the crop screen through ServerRule's
 * simulated app and server, then read the cart line that the crop produced. Both tests log in with
 * the same code, pick a photo, land on ImageCroppingActivity and confirm through apply(). apply()
 * first waits for the crop frame to appear. assertCrop reads the stored rectangle back from the
 * cart line. Row lookup, tapping, option choice and cart reading come from
 * UserShopPrintActivityTest's static helpers, so both test classes share one view of the shop
 * screen.
 */
package com.solrovia.photofixapp.activity;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static com.solrovia.photofixapp.activity.UserShopPrintActivityTest.choose;
import static com.solrovia.photofixapp.activity.UserShopPrintActivityTest.onlyCartLine;
import static com.solrovia.photofixapp.activity.UserShopPrintActivityTest.row;
import static com.solrovia.photofixapp.activity.UserShopPrintActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageCroppingActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Confirms once the photo has loaded and its crop is framed. */
    private void apply() {
        View frame = rule.app.find("v_crop_frame");
        // The frame only turns visible once the photo has loaded, so this settles repeatedly; the
        // 50-round bound makes a photo that never loads fail at the next assertion instead of
        // looping forever.
        for (int i = 0; i < 50 && frame.getVisibility() != View.VISIBLE; i++)
            rule.app.settle();
        assertEquals(View.VISIBLE, frame.getVisibility());
        rule.app.click("btn_crop_confirm");
    }

    private static void assertCrop(JSONObject line, int x, int y, int width, int height) throws Exception {
        JSONObject crop = line.getJSONObject("croppingData");
        // All four numbers are compared as one string, e.g. "160,0,320,480", so a failure shows
        // the whole rectangle at once, with the raw JSON as the message.
        assertEquals(crop.toString(), x + "," + y + "," + width + "," + height,
                crop.getInt("x") + "," + crop.getInt("y") + "," + crop.getInt("width") + "," + crop.getInt("height"));
    }

    @Test
    public void generalStoreCropsTheChosenPhotoToTheChosenSizeAndCancelAddsNothing() throws Exception {
        rule.login("5678");
        rule.app.click("btn_print_me");
        View row = row(rule, 0);
        tap(rule, row, R.id.iv_more);
        // The fourth child of the row's property list is a Spinner; its selected view's image must
        // already hold the loaded bitmap, checked by its width.
        Spinner finish = (Spinner) ((LinearLayout) row.findViewById(R.id.lv_properties)).getChildAt(3);
        BitmapDrawable glossy = (BitmapDrawable) ((ImageView) finish.getSelectedView().findViewById(R.id.iv_image)).getDrawable();
        assertEquals(320, glossy.getBitmap().getWidth());
        choose(rule, row, 1, 1);

        tap(rule, row, R.id.iv_select);
        rule.app.current(ImageCroppingActivity.class);
        // Cancelling must return to the shop with an empty cart, so the second pass below starts
        // from nothing.
        rule.app.click("btn_crop_cancel");
        rule.app.current(UserShopPrintActivity.class);
        assertEquals(0, UserShopPrintActivityTest.cartLines().length());

        // The same row is selected again, and this time confirming the crop moves on to the cart.
        tap(rule, row, R.id.iv_select);
        apply();
        rule.app.current(UserCartActivity.class);
        JSONObject line = onlyCartLine();
        assertEquals("15x10", line.getJSONObject("options").getString("Size"));
        assertEquals(2.5, line.getDouble("totalPrice"), 0.001);
        assertCrop(line, 160, 0, 320, 480);
    }

    @Test
    public void groupProductCropsItsOnePickedPhoto() throws Exception {
        rule.login("5678");
        rule.app.click("rv_button_shop");
        rule.app.click("Photo prints");
        tap(rule, row(rule, 0), R.id.iv_more);
        tap(rule, row(rule, 0), R.id.iv_select);
        rule.app.current(UserGalleryForProductActivity.class);
        ((RecyclerView) rule.app.find("folder_grid")).getChildAt(1).findViewById(R.id.image_view).performClick();
        rule.app.click("btn_add_cart");
        rule.app.current(ImageCroppingActivity.class);
        apply();
        rule.app.current(UserCartActivity.class);
        JSONObject line = onlyCartLine();
        assertTrue(line.getString("pictures"), line.getJSONArray("pictures").getString(0).endsWith("/Wedding/IMG_0302.jpg"));
        // Here the rectangle is wider than tall and offset on y, whereas the first test's is
        // taller than wide and offset on x.
        assertCrop(line, 0, 160, 480, 320);
    }
}
