/*
 * Tests the full-screen slideshow opened from a gallery thumbnail. openPhoto logs in, scrolls the
 * photo grid so the wanted view holder exists, taps its image and returns the slideshow's
 * ViewPager. page moves that pager and settles. product() reads a client's product image map from
 * the fake server, so the tests can check what the main product button, the products panel and the
 * quick album toggle wrote on the server and in WZApplication.userInfo.
 */
package com.solrovia.photofixapp.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.ConfirmationToGoMoodboardDlg;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 5: the client's slideshow, and selecting the photo shown for products. */
@RunWith(RobolectricTestRunner.class)
public class UserSlideShowSelectionTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private ViewPager openPhoto(String password, int position) {
        rule.login(password);
        RecyclerView photos = (RecyclerView) rule.app.find("recycler_view");
        // findViewHolderForAdapterPosition only finds holders that are laid out, so the grid is
        // scrolled and settled before the lookup.
        photos.scrollToPosition(position);
        rule.app.settle();
        photos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
        rule.app.settle();
        rule.app.current(UserSlideShowActivity.class);
        return (ViewPager) rule.app.find("viewPager");
    }

    private void page(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        rule.app.settle();
    }

    /**
     * client and product are indexes into the fake server's arrays. The result is the product's
     * images object, whose keys are folder names such as "Wedding" and "Engagement".
     */
    private JSONObject product(int client, int product) throws Exception {
        return ServerRule.server.db.getJSONArray("clients").getJSONObject(client)
                .getJSONArray("products").getJSONObject(product).getJSONObject("images");
    }

    @Test
    public void pagesThroughThePhotosAndCloses() {
        ViewPager pager = openPhoto("1234", 1);
        // Client 1234's slideshow has 8 pages and opens on the tapped photo, position 1.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        page(pager, 5);
        // Page 5's fragment is found by the "android:switcher:<pager id>:<position>" tag that
        // FragmentPagerAdapter gives its pages.
        View shown = rule.app.current(UserSlideShowActivity.class).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":5").getView();
        assertTrue(((ImageView) shown.findViewById(R.id.image_view)).getDrawable() != null);
        rule.app.click("btn_close");
        rule.app.current(UserGalleryActivity.class);
    }

    @Test
    public void mainProductButtonRemovesAndAddsUpToTheLimit() throws Exception {
        // Client 2's remindImageCount is set to 0 before login.
        ServerRule.server.db.getJSONArray("clients").getJSONObject(2).put("remindImageCount", 0);
        ViewPager pager = openPhoto("2468", 1);
        // Photo 1 starts in Engagement, so the first tap removes it and leaves 0, and the second
        // tap adds it back. Adding photo 0 then gives the order IMG_0402 before IMG_0401, and the
        // album reaching its limit opens the moodboard dialog.
        rule.app.click("main_product_action_button");
        assertEquals(0, product(2, 0).getJSONArray("Engagement").length());
        rule.app.click("main_product_action_button");
        page(pager, 0);
        rule.app.click("main_product_action_button");
        assertEquals("[\"IMG_0402.jpg\",\"IMG_0401.jpg\"]", product(2, 0).getJSONArray("Engagement").toString());
        assertTrue(rule.app.dialog() instanceof ConfirmationToGoMoodboardDlg);
        rule.app.back();

        // A third photo is refused with a toast, and the album stays at its 2-photo limit.
        page(pager, 2);
        rule.app.click("main_product_action_button");
        assertEquals("Engagement album is limited to 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(2, product(2, 0).getJSONArray("Engagement").length());
    }

    @Test
    public void productsPanelAddsAndRemovesThePhotoOnceAndCancelSendsNothing() throws Exception {
        openPhoto("1234", 0);
        rule.app.click("btn_more_products");
        ListView panel = (ListView) rule.app.find("button_list");
        // Tapping row 1 of the panel picks product 1, and OK applies the change to both the server
        // and the local product list.
        panel.performItemClick(panel.getChildAt(1), 1, 0);
        rule.app.click("OK");
        assertEquals("[\"IMG_0101.jpg\"]", product(0, 1).getJSONArray("Wedding").toString());
        assertEquals(1, WZApplication.userInfo.products.get(1).images.size());

        // Repeating the same steps removes the photo again, so the panel adds or removes it and
        // never adds it twice.
        rule.app.click("btn_more_products");
        panel.performItemClick(panel.getChildAt(1), 1, 0);
        rule.app.click("OK");
        assertEquals(0, product(0, 1).getJSONArray("Wedding").length());
        assertEquals(0, WZApplication.userInfo.products.get(1).images.size());

        rule.app.click("btn_more_products");
        panel.performItemClick(panel.getChildAt(0), 0, 0);
        // Cancel sends nothing, so product 0 keeps its two Wedding photos.
        rule.app.click("Cancel");
        assertEquals(2, product(0, 0).getJSONArray("Wedding").length());
        assertEquals(2, WZApplication.userInfo.products.get(0).images.size());
    }

    @Test
    public void quickAlbumToggleAndPrint() throws Exception {
        openPhoto("1234", 0);
        JSONObject client = ServerRule.server.db.getJSONArray("clients").getJSONObject(0);
        rule.app.click("txtMakeAQuickAlbum");
        // The quick album stores the photo as "/folder/file". A second tap removes it.
        assertEquals("/Wedding/IMG_0101.jpg", client.getJSONArray("quickAlbum").getString(0));
        rule.app.click("txtMakeAQuickAlbum");
        assertEquals(0, client.getJSONArray("quickAlbum").length());
        rule.app.click("btn_print_me");
        // Print opens the shop with the shown photo's file name in the pictureName extra.
        assertEquals("IMG_0101.jpg", rule.app.current(UserShopPrintActivity.class).getIntent().getStringExtra("pictureName"));
    }
}
