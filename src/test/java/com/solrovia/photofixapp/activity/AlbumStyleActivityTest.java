/*
 * Tests the album style screen, which is opened from the top-right menu after a password login.
 * Tapping a row previews that style's images in the slide show. Tapping the row's selected mark
 * saves the style on the server, and the mark follows the saved style when the screen is reopened.
 * A style with no images must leave the list in front instead of opening a preview.
 */
package com.solrovia.photofixapp.activity;

import android.widget.ListView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlbumStyleActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    AlbumStyleActivity openFromMenu() {
        // Taps the menu button and then its Album style row, and requires the style screen to be
        // in front.
        rule.app.click("btn_top_right");
        rule.app.click("Album style");
        return rule.app.current(AlbumStyleActivity.class);
    }

    @Test
    public void previewAndChooseAStyle() throws Exception {
        rule.login("1234");
        AlbumStyleActivity styles = openFromMenu();
        String screen = rule.app.screenText();
        assertTrue(screen, screen.contains("Classic  #tv_name\n  Modern  #tv_name\n  Vintage  #tv_name"));
        assertTrue(styles.albumList.get(0).selected);

        ListView list = (ListView) rule.app.find("lv_albums");
        // Position 1 is the second style in the list.
        list.performItemClick(null, 1, 1);
        rule.app.settle();
        rule.app.current(SlideShowActivity.class);
        // The preview holds that style's two images, and the one shown is the modern theme image.
        assertEquals(2, SlideShowActivity.photosArray.size());
        assertTrue(SlideShowActivity.selectedPhoto.url.endsWith("/images/assets/theme_modern.jpg"));
        rule.app.back();

        list.getChildAt(1).findViewById(R.id.iv_selected).performClick();
        rule.app.settle();
        assertEquals("Album style Modern saved", ShadowToast.getTextOfLatestToast());
        // The choice is stored as the first client's themeGuid on the stub server.
        assertEquals("theme-modern", ServerRule.server.db.getJSONArray("clients").getJSONObject(0).getString("themeGuid"));

        rule.app.back();
        styles = openFromMenu();
        assertFalse(styles.albumList.get(0).selected);
        assertTrue(styles.albumList.get(1).selected);
    }

    @Test
    public void aStyleWithoutImagesStaysOnTheList() throws Exception {
        // Empties the second style's image list before login, so the screen loads it without
        // images.
        ServerRule.server.db.getJSONArray("albumStyles").getJSONObject(1).put("images", new JSONArray());
        rule.login("1234");
        openFromMenu();
        ((ListView) rule.app.find("lv_albums")).performItemClick(null, 1, 1);
        rule.app.settle();
        rule.app.current(AlbumStyleActivity.class);
    }
}
