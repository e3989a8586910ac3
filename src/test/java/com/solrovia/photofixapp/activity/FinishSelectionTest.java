/*
 * Tests finishing a client's selection from the gallery's finish button for three seeded clients:
 * 1234 with the normal selection, 2468 with a mood board and 5678 with a quick album. Tests change
 * that client's JSON row on the stub server before logging in. They then check the screen text,
 * the toast and the server's rows, which the app's requests change in place. client finds a row by
 * password, names joins a JSON array for compact comparisons, and get fetches a server page
 * directly.
 */
package com.solrovia.photofixapp.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finishing the selection: normal, mood board, quick album, and the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class FinishSelectionTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Scans the clients array for the row with this password and returns the live object, so a put
     * on it changes what the server serves and reads see later writes.
     */
    static JSONObject client(String password) throws Exception {
        JSONArray all = ServerRule.server.db.getJSONArray("clients");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("password").equals(password))
                return all.getJSONObject(i);
        // Reached only when no row matches, so a mistyped password fails the test at once.
        throw new AssertionError("no client " + password);
    }

    /**
     * Joins entries with single spaces and no leading space: a two-item array gives "a b", and an
     * empty array gives an empty string.
     */
    static String names(JSONArray a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++)
            sb.append(i > 0 ? " " : "").append(a.optString(i));
        return sb.toString();
    }

    private void assertShows(String text) {
        String screen = rule.app.screenText();
        assertTrue(screen, screen.contains(text));
    }

    /**
     * try-with-resources closes the stream, and the body is decoded as UTF-8.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void normalSelectionWithEveryProductFullIsFinishedOnTheServer() throws Exception {
        JSONObject c = client("1234");
        // Lowering product 0's limit to 2 and giving product 1 three Party images makes every
        // product full before login.
        c.getJSONArray("products").getJSONObject(0).put("limit", 2);
        c.getJSONArray("products").getJSONObject(1).put("images",
                new JSONObject().put("Party", new JSONArray().put("IMG_0201.jpg").put("IMG_0202.jpg").put("IMG_0203.jpg")));
        rule.login("1234");
        rule.app.click("lv_preview_btn_create_design_album");
        rule.app.click("txtYesFinishSelection");
        assertShows("Your selection was sent to the studio");
        // The server row's doneGallery becomes 1 once the finish is sent.
        assertEquals(1, c.getInt("doneGallery"));
        rule.app.click("button_ok");
        rule.app.current(UserGalleryActivity.class);
        assertTrue(WZApplication.userInfo.hasFinishedSelection());

        // A fresh start must read the finished state back from the server.
        rule.app.start(SplashActivity.class, null);
        rule.app.current(UserGalleryActivity.class);
        assertEquals(1, WZApplication.userInfo.doneGallery);
    }

    @Test
    public void normalSelectionWithTooFewPhotosListsEachProduct() throws Exception {
        rule.login("1234");
        rule.app.click("lv_preview_btn_create_design_album");
        // With the seed data the warning lists each product's count against its limit: 2 of 6,
        // then 0 of 3.
        assertShows("Wedding album - 2/6 Parents album - 0/3");
        rule.app.click("tv_continue_selecting");
        assertNull(rule.app.dialog());
        // Continuing to select closes the dialog and sends nothing, so doneGallery stays 0.
        assertEquals(0, client("1234").getInt("doneGallery"));
    }

    @Test
    public void quickAlbumBelowTheMinimumWarnsWithTheCount() throws Exception {
        // The minimum is stored as a string; with 3 required and 2 photos chosen, the warning
        // shows 2/3.
        client("5678").put("QuickAlbumButtonMin", "3");
        rule.login("5678");
        rule.app.click("lv_preview_btn_create_design_album");
        assertShows("2/3");
        rule.app.click("btn_continue_selecting");
        assertNull(rule.app.dialog());
    }

    @Test
    public void moodBoardWithTooFewPhotosWarnsAndStillLeadsToFavourites() {
        rule.login("2468");
        rule.app.click("lv_preview_btn_create_design_album");
        // With one photo of two the mood board warns, but finish_selecting still goes on to the
        // favourites screen.
        assertShows("Engagement album - 1/2");
        rule.app.click("finish_selecting");
        rule.app.current(CreateDesignAlbumActivity.class);
    }

    @Test
    public void moodBoardFromFavouritesToCoverFinishesWithTheStyle() throws Exception {
        JSONObject c = client("2468");
        // Adds two Engagement images to the product before login.
        c.getJSONArray("products").getJSONObject(0).put("images",
                new JSONObject().put("Engagement", new JSONArray().put("IMG_0402.jpg").put("IMG_0403.jpg")));
        rule.login("2468");
        rule.app.click("lv_preview_btn_create_design_album");
        rule.app.click("btn_check_out");
        rule.app.current(CreateDesignAlbumActivity.class);
        // The design album row stays disabled until the bottom-left button sends the favourites.
        assertFalse(rule.app.find("lv_design_album").isEnabled());
        rule.app.click("btn_bottom_left");
        // The server keeps favourites as /folder/file paths, in the order shown.
        assertEquals("/Engagement/IMG_0401.jpg /Engagement/IMG_0402.jpg", names(c.getJSONArray("favouriteImages")));

        rule.app.click("lv_design_album");
        rule.app.current(MoodboardActivity.class);
        rule.app.click("Romantic");
        MoodBoardDetailActivity detail = rule.app.current(MoodBoardDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        // The chosen style's pager has two pages, and at least one page view has been created.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getChildCount() > 0);

        rule.app.click("button_finish_selection");
        UpdateDateCoverActivity cover = rule.app.current(UpdateDateCoverActivity.class);
        rule.app.click("button_ok");
        // OK with both cover fields empty only shows this toast and sends nothing.
        assertEquals("Fields must not be empty!", ShadowToast.getTextOfLatestToast());
        rule.app.type("ed_editNameOnCover", "Mia & Lucas");
        rule.app.type("ed_editDateOnCover", "12.09.2030");
        rule.app.click("button_ok");
        // The one OK stores the name and date exactly as typed, marks the gallery done and records
        // the chosen mood board's id.
        assertEquals("Mia & Lucas", c.getString("albumCoverTitle"));
        assertEquals("12.09.2030", c.getString("dateOnCover"));
        assertEquals(1, c.getInt("doneGallery"));
        assertEquals(1, c.getLong("moodboardID"));
        rule.app.click("button_ok");
        rule.app.current(UserGalleryActivity.class);
        // The second OK returns to the gallery and destroys the cover screen.
        assertTrue(cover.isDestroyed());
    }

    @Test
    public void styleWhoseFirstImageNameNeedsEncodingShowsItsPages() throws Exception {
        // the studio's image "mood#1.jpg", stored through the object store
        HttpURLConnection put = (HttpURLConnection) new URL(ServerRule.server.url()
                + client("1234").getString("uploadBucket") + "/mood/mood%231.jpg").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        // Uploads the bytes of a seed image; the # was sent as %23 so it stays in the object name
        // instead of starting a URL fragment.
        put.getOutputStream().write(Files.readAllBytes(new File("stubs/server/images/assets/mood_urban.jpg").toPath()));
        assertEquals(200, put.getResponseCode());
        // The second mood board's first image now names that file with a raw #, which the app has
        // to encode to load the pages.
        client("2468").getJSONArray("moodboards").getJSONObject(1).getJSONArray("image").put(0, "{base}/images/mood/mood#1.jpg");
        rule.login("2468");
        MoodBoardDetailActivity detail = (MoodBoardDetailActivity) rule.app.start(MoodBoardDetailActivity.class,
                MoodBoardDetailActivity.newIntent(RuntimeEnvironment.getApplication(), WZApplication.userInfo.moodboardInfos.get(1)));
        // The detail screen is started directly for the second mood board, and a pager adapter
        // means its pages were set up.
        assertNotNull(((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter());
    }

    @Test
    public void stylesShowWhenTheFirstPreviewIsMissing() throws Exception {
        // The first style's preview now points at a file the server does not have.
        client("2468").getJSONArray("moodboards").getJSONObject(0).put("previewURL", "{base}/images/assets/missing.jpg");
        rule.login("2468");
        rule.app.start(MoodboardActivity.class, null);
        assertEquals(2, ((RecyclerView) rule.app.find("moodboard_list")).getAdapter().getItemCount());
        // Both styles are still listed and the spinner is gone, even though one preview failed.
        assertEquals(View.GONE, rule.app.find("progressLoading").getVisibility());
    }

    @Test
    public void coverNotSavedTakesTheSpinnerAwayAndSaysSo() throws Exception {
        rule.login("2468");
        rule.app.start(UpdateDateCoverActivity.class, UpdateDateCoverActivity.newIntent(RuntimeEnvironment.getApplication(), 1));
        rule.app.type("ed_editNameOnCover", "Mia & Lucas");
        rule.app.type("ed_editDateOnCover", "12.09.2030");
        // the server no longer answers, so the cover task reports a failed update
        rule.down();
        // With the server stopped, OK must show the error toast, close the loading dialog and keep
        // the cover screen in front.
        rule.app.click("button_ok");
        assertEquals("Something went wrong! Please try again later!", ShadowToast.getTextOfLatestToast());
        assertFalse(rule.app.dialog() instanceof LoadingDialog);
        rule.app.current(UpdateDateCoverActivity.class);
    }

    @Test
    public void quickAlbumCheckoutPromptOpensTheShopInQuickAlbumMode() {
        rule.login("5678");
        rule.app.click("lv_preview_btn_create_design_album");
        rule.app.click("txtCheckout");
        UserShopPrintActivity shop = rule.app.current(UserShopPrintActivity.class);
        // EXTRA_QUICK_ALBUM tells the shop to work in quick album mode.
        assertTrue(shop.getIntent().getBooleanExtra(UserShopPrintActivity.EXTRA_QUICK_ALBUM, false));
    }

    @Test
    public void quickAlbumPagesComeFromTheServer() throws Exception {
        rule.login("5678");
        // The user's GUID goes into the page URLs as the uguid parameter.
        String guid = WZApplication.userInfo.GUID;
        QuickAlbumSlideShowActivity show = (QuickAlbumSlideShowActivity) rule.app.start(QuickAlbumSlideShowActivity.class, null);
        String url = shadowOf((WebView) show.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(ServerRule.server.url() + "albums/quick-album/?uguid=" + guid, url);
        String page = get(url);
        // The fetched page must list the quick album's two photos by name.
        assertTrue(page, page.contains("2 photos") && page.contains("IMG_0301.jpg") && page.contains("IMG_0302.jpg"));
        rule.app.click("btn_check_out");
        assertTrue(rule.app.current(UserShopPrintActivity.class).getIntent()
                .getBooleanExtra(UserShopPrintActivity.EXTRA_QUICK_ALBUM, false));
        // Check-out opens the shop in quick album mode and finishes the slide show.
        assertTrue(show.isFinishing());

        CartPreviewForQuickAlbumActivity preview = (CartPreviewForQuickAlbumActivity) rule.app.start(
                CartPreviewForQuickAlbumActivity.class, CartPreviewForQuickAlbumActivity.newIntent(show, 1));
        url = shadowOf((WebView) preview.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The cart preview adds the cart item id, 1 here, after uguid.
        assertEquals(ServerRule.server.url() + "albums/shopping-cart-item/?uguid=" + guid + "&id=1", url);
        page = get(url);
        assertTrue(page, page.contains("c1/Wedding/IMG_0101.jpg"));
    }

    @Test
    public void removingFavouritesTellsTheServerAndClosesWhenNoneAreLeft() throws Exception {
        rule.login("1234");
        rule.app.click("btn_top_left");
        rule.app.click("lv_bottom_preview_layer_grid_btn_favorite");
        FavoriteProductActivity favourites = rule.app.current(FavoriteProductActivity.class);
        RecyclerView grid = (RecyclerView) favourites.findViewById(R.id.folder_grid);
        // Client 1234 starts with two favourites, and each bottom-right press removes one on the
        // server and from the grid.
        assertEquals(2, grid.getAdapter().getItemCount());
        rule.app.click("btn_bottom_right");
        // After the first removal only /Party/IMG_0203.jpg remains, and the screen stays open.
        assertEquals("/Party/IMG_0203.jpg", names(client("1234").getJSONArray("favouriteImages")));
        assertEquals(1, grid.getAdapter().getItemCount());
        rule.app.current(FavoriteProductActivity.class);
        rule.app.click("btn_bottom_right");
        assertEquals(0, client("1234").getJSONArray("favouriteImages").length());
        // Removing the last favourite empties the server list and closes the screen, back to the
        // gallery.
        rule.app.current(UserGalleryActivity.class);
    }
}
