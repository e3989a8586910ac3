/*
 * Exercises the client's photo gallery, UserGalleryActivity, against a ServerRule server whose
 * JSON database the tests edit directly. client(i) hands back the live client record: edits made
 * before login shape what the app loads, and edits made after login show up only after a refresh.
 * The tap and tapMenuRow helpers scroll to a photo or find a menu row by its title, click it and
 * then settle. Tests cover the list and grid views, folder and product modes, adding photos to
 * products against their limits, the quick album, and the cart, shop and print buttons. Each test
 * checks views, dialogs, toasts and the server records that the clicks change.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.ConfirmationToCreateQuickAlbumDlg;
import com.solrovia.photofixapp.dialog.ConfirmationToGoMoodboardDlg;
import com.solrovia.photofixapp.dialog.DoneSelectionDlg;
import com.solrovia.photofixapp.dialog.HintShareDlg;
import com.solrovia.photofixapp.dialog.QuickAlbumAlertDlg;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the client's gallery, selecting photos for products and the quick album. */
@RunWith(RobolectricTestRunner.class)
public class UserGallerySelectionTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Returns the server's own object, not a copy of its content, so put calls on it change what
     * the server serves from then on.
     */
    static JSONObject client(int i) throws Exception {
        return ServerRule.server.db.getJSONArray("clients").getJSONObject(i);
    }

    private String text(String id) {
        return ((TextView) rule.app.find(id)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * recycler first scrolls there and settles. The second settle lets the click's server call and
     * any dialog finish before the test checks.
     */
    private void tap(int position, int id) {
        RecyclerView photos = (RecyclerView) rule.app.find("recycler_view");
        photos.scrollToPosition(position);
        rule.app.settle();
        photos.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        rule.app.settle();
    }

    /**
     * Only rows currently attached to the ListView are searched; a title that is scrolled off
     * screen ends in the AssertionError.
     */
    private void tapMenuRow(String title) {
        ListView menu = (ListView) rule.app.find("lv_menus");
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView t = menu.getChildAt(i).findViewById(R.id.tv_menu_title);
            // getText returns a CharSequence, so contentEquals compares its characters whatever
            // its type; rows without a title view are skipped.
            if (t != null && title.contentEquals(t.getText())) {
                menu.getChildAt(i).performClick();
                rule.app.settle();
                return;
            }
        }
        // The screen text is attached so a failing run shows what the menu actually held.
        throw new AssertionError("no menu row " + title + "\n" + rule.app.screenText());
    }

    @Test
    public void listTogglesToGridAndATileOpensTheList() {
        // Client "1234" opens on a list of 8 photos; btn_top_left switches the same recycler to a
        // 3-column grid, and tapping the third tile switches it back to one column.
        UserGalleryActivity gallery = rule.login("1234");
        RecyclerView photos = (RecyclerView) rule.app.find("recycler_view");
        assertEquals(8, photos.getAdapter().getItemCount());
        rule.app.click("btn_top_left");
        assertEquals(3, ((GridLayoutManager) photos.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, rule.app.find("lv_bottom_preview_layer_grid").getVisibility());
        photos.getChildAt(2).performClick();
        rule.app.settle();
        assertEquals(1, ((GridLayoutManager) photos.getLayoutManager()).getSpanCount());
        // back goes from the list to the grid, then leaves
        rule.app.back();
        assertEquals(3, ((GridLayoutManager) photos.getLayoutManager()).getSpanCount());
        // The second back leaves the gallery, so the activity is destroyed.
        rule.app.back();
        assertTrue(gallery.isDestroyed());
    }

    @Test
    public void gridCellsShowTheMainProductBadgeAndTheFavouriteIcon() {
        rule.login("1234");
        rule.app.click("btn_top_left");
        RecyclerView photos = (RecyclerView) rule.app.find("recycler_view");
        // IMG_0101 is in the main product and a favourite, IMG_0102 neither, IMG_0103 in the main product
        int[] badges = {R.drawable.ic_favorite_selected, 0, R.drawable.ic_red_photo_album};
        // An entry of 0 means the badge must be GONE. Otherwise the shadow reports which drawable
        // resource the badge was built from, and that must match the expected icon.
        for (int i = 0; i < badges.length; i++) {
            ImageView badge = photos.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_bottom_left);
            assertEquals(badges[i] == 0 ? View.GONE : View.VISIBLE, badge.getVisibility());
            if (badges[i] != 0)
                assertEquals(badges[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void scrollingHidesAndShowsTheBottomPreview() {
        rule.login("1234");
        RecyclerView photos = (RecyclerView) rule.app.find("recycler_view");
        View preview = rule.app.find("lv_bottom_album_preview");
        // Each direction is scrolled twice, 300 then 10 pixels. Going down pushes the bottom
        // preview off by a positive translation, and going back up by the same 310 pixels must
        // return it to exactly 0.
        photos.scrollBy(0, 300);
        photos.scrollBy(0, 10);
        rule.app.settle();
        assertTrue(preview.getTranslationY() > 0);
        photos.scrollBy(0, -300);
        photos.scrollBy(0, -10);
        rule.app.settle();
        assertEquals(0f, preview.getTranslationY(), 0f);
    }

    @Test
    public void folderOpenedFromTheMenuIsTitledAndHighlighted() {
        // The Party row in the menu opens a gallery titled for that folder, showing its 4 photos.
        rule.login("1234");
        rule.app.click("btn_top_right");
        tapMenuRow("Party");
        UserGalleryActivity party = rule.app.current(UserGalleryActivity.class);
        assertEquals("Party", text("tv_top_title"));
        assertEquals(4, ((RecyclerView) rule.app.find("recycler_view")).getAdapter().getItemCount());
        RecyclerView chips = (RecyclerView) rule.app.find("folder_grid");
        // Folder chips mark the open folder in black and the others in light grey, which agrees
        // with the folder index of 1.
        assertEquals(Color.BLACK, ((TextView) chips.getChildAt(1).findViewById(R.id.tv_folder_button)).getCurrentTextColor());
        assertEquals(Color.LTGRAY, ((TextView) chips.getChildAt(0).findViewById(R.id.tv_folder_button)).getCurrentTextColor());
        assertEquals(1, party.getFolderIndex());
        // drawing the menu's folder rows leaves the title alone
        rule.app.click("btn_top_right");
        assertEquals("Party", text("tv_top_title"));
    }

    @Test
    public void folderChipInProductModeLeavesTheProductAlone() {
        // Products then Wedding album shows the product's 2 photos; tapping the Party chip shows
        // that folder's 4 photos instead.
        rule.login("1234");
        rule.app.click("btn_top_right");
        tapMenuRow("Products");
        tapMenuRow("Wedding album");
        RecyclerView photos = (RecyclerView) rule.app.find("recycler_view");
        assertEquals(2, photos.getAdapter().getItemCount());
        rule.app.click("Party");
        assertEquals(4, photos.getAdapter().getItemCount());
        // The product's own image list in WZApplication.userInfo still holds 2 after the switch,
        // so browsing a folder does not overwrite it.
        assertEquals(2, WZApplication.userInfo.products.get(0).images.size());
        // one added flag per photo shown, none left from the product's list
        assertEquals(4, rule.app.current(UserGalleryActivity.class).addedList.size());
    }

    @Test
    public void shareBarHiddenForAFolderThatMayNotBeSharedStaysHidden() throws Exception {
        // These flags are set before login so the gallery is built with them; opening Party must
        // then keep both the album preview and the share bar GONE.
        client(0).put("doneGallery", 1).put("addQuickAlbumButton", "false").put("allowUserUpload", 0);
        rule.login("1234");
        rule.app.click("btn_top_right");
        tapMenuRow("Party");
        rule.app.current(UserGalleryActivity.class);
        assertEquals(View.GONE, rule.app.find("lv_bottom_album_preview").getVisibility());
        assertEquals(View.GONE, rule.app.find("lv_bottom_share").getVisibility());
    }

    @Test
    public void pullToRefreshLogsInAgainAndShowsNewPhotos() throws Exception {
        rule.login("1234");
        // The photo is added after login, so only the refresh's new login brings it in: 8 photos
        // become 9.
        client(0).getJSONObject("images").getJSONArray("Party").put("IMG_0205.jpg");
        rule.app.click("iv_refresh");
        assertEquals(9, ((RecyclerView) rule.app.find("recycler_view")).getAdapter().getItemCount());
        // the bottom preview is rebuilt from the new data: taking IMG_0101 out leaves one photo
        rule.app.click("btn_album_1");
        assertEquals("1", text("tv_bottom_album_preview_num"));
    }

    @Test
    public void productButtonsRemoveAndAddThePhotoAndTheMenuCountsIt() throws Exception {
        rule.login("1234");
        // The live server array for product 0's Wedding photos; it starts with two photos, and the
        // bottom preview shows 2.
        JSONArray stored = client(0).getJSONArray("products").getJSONObject(0).getJSONObject("images").getJSONArray("Wedding");
        assertEquals("2", text("tv_bottom_album_preview_num"));
        // btn_album_1 on the first photo removes IMG_0101, leaving one entry on the server, one
        // thumbnail and a count of 1.
        rule.app.click("btn_album_1");
        assertEquals("[\"IMG_0103.jpg\"]", stored.toString());
        assertEquals("1", text("tv_bottom_album_preview_num"));
        assertEquals(1, ((ViewGroup) rule.app.find("lv_bottom_horizontal_scroll_view_child")).getChildCount());
        // Adding the photo back appends it after IMG_0103, so the stored order becomes 0103, 0101.
        rule.app.click("btn_album_1");
        assertEquals("[\"IMG_0103.jpg\",\"IMG_0101.jpg\"]", stored.toString());
        assertEquals("2", text("tv_bottom_album_preview_num"));
        // btn_album_2 adds the photo to the second product; the Products menu then lists the
        // counts 2 / 6 and 1 / 3.
        rule.app.click("btn_album_2");
        rule.app.click("btn_top_right");
        tapMenuRow("Products");
        assertTrue(rule.app.screenText(), rule.app.screenText().contains("2 / 6"));
        assertTrue(rule.app.screenText().contains("1 / 3"));
    }

    @Test
    public void reachingEveryLimitPromptsToFinishEvenWithoutAReminderStep() throws Exception {
        // With remindImageCount 0, the limits are 3 for product 0 and 2 for product 1.
        client(0).put("remindImageCount", 0);
        client(0).getJSONArray("products").getJSONObject(0).put("limit", 3);
        client(0).getJSONArray("products").getJSONObject(1).put("limit", 2);
        rule.login("1234");
        // Trace: the first photo goes to product 1, giving it 1 photo. The second photo goes to
        // product 0, which already held 2 and now has 3, its limit.
        tap(0, R.id.btn_album_2);
        tap(1, R.id.btn_album_1);
        // Product 1 is still under its limit of 2, so no dialog appears yet; its images object
        // holds a single folder key.
        assertEquals(null, rule.app.dialog());
        assertEquals(1, client(0).getJSONArray("products").getJSONObject(1).getJSONObject("images").length());
        // The second photo also goes to product 1, giving it 2, its limit. With both products at
        // their limits the DoneSelectionDlg opens.
        tap(1, R.id.btn_album_2);
        assertTrue(rule.app.dialog() instanceof DoneSelectionDlg);
    }

    @Test
    public void pastTheLimitEachReminderStepPromptsAgain() throws Exception {
        // Product 0 starts with 2 photos against a limit of 2; the reminder step is left at the
        // server's value.
        client(0).getJSONArray("products").getJSONObject(0).put("limit", 2);
        client(0).getJSONArray("products").getJSONObject(1).put("limit", 0);
        rule.login("1234");
        // Adding the second photo makes 3, past the limit, and no prompt appears.
        tap(1, R.id.btn_album_1);
        assertEquals(null, rule.app.dialog());
        // Adding the fourth photo makes 4, and the DoneSelectionDlg now opens.
        tap(3, R.id.btn_album_1);
        assertTrue(rule.app.dialog() instanceof DoneSelectionDlg);
    }

    @Test
    public void limitedProductRefusesPhotosPastItsLimit() throws Exception {
        // Client "2468" is index 2 in the server's clients. Tapping the first photo's product
        // button brings up ConfirmationToGoMoodboardDlg, which back closes.
        rule.login("2468");
        tap(0, R.id.btn_album_1);
        assertTrue(rule.app.dialog() instanceof ConfirmationToGoMoodboardDlg);
        rule.app.back();
        // The photo at position 2 is refused with a toast naming the limit, and the server's
        // Engagement list stays at 2 entries.
        tap(2, R.id.btn_album_1);
        assertEquals("Engagement album is limited to 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(2, client(2).getJSONArray("products").getJSONObject(0).getJSONObject("images")
                .getJSONArray("Engagement").length());
    }

    @Test
    public void quickAlbumButtonAddsThePhotoAndTheCounterOpensIntroOrShop() throws Exception {
        // The quick album is seeded with three paths before login, so the counter opens at 3.
        client(0).put("quickAlbum", new JSONArray("[\"/Wedding/IMG_0102.jpg\",\"/Wedding/IMG_0103.jpg\",\"/Party/IMG_0201.jpg\"]"));
        rule.login("1234");
        assertEquals("3", text("tv_quick_album_count"));
        // At 3 photos the counter opens the QuickAlbumAlertDlg.
        rule.app.click("tv_quick_album_count");
        assertTrue(rule.app.dialog() instanceof QuickAlbumAlertDlg);
        rule.app.back();

        // The current photo is added on the server, making 4, and a confirmation dialog opens.
        rule.app.click("txtMakeAQuickAlbum");
        assertEquals(4, client(0).getJSONArray("quickAlbum").length());
        assertTrue(rule.app.dialog() instanceof ConfirmationToCreateQuickAlbumDlg);
        rule.app.back();
        assertEquals("4", text("tv_quick_album_count"));
        // in normal selection the bottom preview still counts the main product
        assertEquals("2", text("tv_bottom_album_preview_layer_2"));
        // At 4 photos the counter now opens the print shop, with the quick-album extra set to
        // true.
        rule.app.click("tv_quick_album_count");
        UserShopPrintActivity shop = rule.app.current(UserShopPrintActivity.class);
        assertTrue(shop.getIntent().getBooleanExtra("solrovia.intent.extra.QUICK_ALBUM", false));
    }

    @Test
    public void cartShopAndPrintButtons() throws Exception {
        // With allowUserUpload 0 the server cart starts with one line, so the cart badge reads 1.
        client(0).put("allowUserUpload", 0);
        rule.login("1234");
        assertEquals("1", text("tv_cart_count"));
        rule.app.click("rv_button_cart");
        rule.app.current(UserCartActivity.class);
        rule.app.back();
        rule.app.click("rv_button_shop");
        rule.app.current(UserShopActivity.class);
        rule.app.back();
        // Print me carries the photo on screen, IMG_0101.jpg, as pictureName.
        rule.app.click("btn_print_me");
        Intent print = rule.app.current(UserShopPrintActivity.class).getIntent();
        assertEquals("IMG_0101.jpg", print.getStringExtra("pictureName"));
        // The cart is emptied on the server while the print page is open. Back to the gallery must
        // reread it and show 0.
        ServerRule.server.db.put("cart", new JSONArray());
        rule.app.back();
        rule.app.current(UserGalleryActivity.class);
        assertEquals("0", text("tv_cart_count"));
        // With an empty cart, the cart button opens HintShareDlg instead of the cart, and
        // tv_action closes it.
        rule.app.click("rv_button_cart");
        assertTrue(rule.app.dialog() instanceof HintShareDlg);
        rule.app.click("tv_action");
        assertEquals(null, rule.app.dialog());
    }

    @Test
    public void photoWithASpaceInItsNameLoads() throws Exception {
        // The first Wedding photo is renamed to a name with a space before login, so the main
        // image view loads that name.
        client(0).getJSONObject("images").getJSONArray("Wedding").put(0, "IMG 0100.jpg");
        rule.login("1234");
        ImageView photo = (ImageView) rule.app.find("image");
        // the photo or its small version, not the grey of a failed load
        for (int i = 0; i < 20 && !(photo.getDrawable() instanceof BitmapDrawable); i++)
            rule.app.settle();
        // The loop above settles up to 20 times until a BitmapDrawable appears; on failure the
        // message prints whatever drawable the view holds.
        assertTrue(String.valueOf(photo.getDrawable()), photo.getDrawable() instanceof BitmapDrawable);
    }
}
