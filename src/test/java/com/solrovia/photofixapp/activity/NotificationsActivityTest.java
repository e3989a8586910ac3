/*
 * Robolectric tests of the notification list opened from the top-left menu, and of the
 * PhotoDetailActivity a row opens. screenText pairs each text with its view id, as in "text  #id",
 * so the assertions also pin which view shows the text. The second test blanks a notification's
 * link in the server data before launch to check that the detail screen hides the link view.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solrovia.photofixapp.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void rowOpensTheDetailAndItsLinkTheBrowser() {
        rule.app.start(SplashActivity.class, null);
        rule.app.click("btn_top_left");
        rule.app.click("Notifications");
        rule.app.current(NotificationsActivity.class);
        ListView list = (ListView) rule.app.find("lv_notifications");
        // The server data holds two notifications.
        assertEquals(2, list.getCount());
        assertTrue(rule.app.screenText().contains("Albums 10% off  #tv_title"));

        // Position 1, the second row, opens the detail screen for "Albums 10% off".
        list.performItemClick(null, 1, 1);
        rule.app.settle();
        rule.app.current(PhotoDetailActivity.class);
        String screen = rule.app.screenText();
        assertTrue(screen, screen.contains("Albums 10% off  #txt_title"));
        assertTrue(screen, screen.contains("2024-10-01 09:00  #txt_time"));
        assertTrue(screen, screen.contains("All printed albums are 10% off this month.  #txt_description"));
        assertEquals(View.VISIBLE, rule.app.find("img_photo").getVisibility());

        // The detail's link opens in the browser, read back as the newest intent sent to another
        // app.
        rule.app.click("txt_link");
        Intent browser = rule.app.external.get(rule.app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ServerRule.server.url(), browser.getDataString());
    }

    @Test
    public void notificationWithoutLinkShowsNoLink() throws Exception {
        // Only the first notification loses its link, and row 0 is the one opened below.
        ServerRule.server.db.getJSONArray("notifications").getJSONObject(0).put("link", "");
        rule.app.start(SplashActivity.class, null);
        rule.app.click("btn_top_left");
        rule.app.click("Notifications");
        ((ListView) rule.app.find("lv_notifications")).performItemClick(null, 0, 0);
        rule.app.settle();
        rule.app.current(PhotoDetailActivity.class);
        // An empty link removes the link view (GONE) instead of leaving an empty one.
        assertEquals(View.GONE, rule.app.find("txt_link").getVisibility());
    }
}
