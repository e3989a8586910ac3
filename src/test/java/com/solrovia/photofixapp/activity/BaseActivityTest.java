/*
 * Tests behaviour shared by the app's screens. It covers the top-left drawer button and its rows,
 * and logging out from the last menu row. It also covers the redirect when a screen that needs a
 * logged-in user starts without one. Each test begins with the server at its seed state and no
 * user, through ServerRule.
 */
package com.solrovia.photofixapp.activity;

import android.widget.ListView;

import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.PrefManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void drawerIconOpensMenuAndARowOpensItsScreen() {
        rule.app.start(SplashActivity.class, null);
        MainActivity main = rule.app.current(MainActivity.class);
        rule.app.click("btn_top_left");
        // The drawer is open after the button, and choosing a row closes it before its screen
        // comes up.
        assertTrue(main.isMenuShowing());
        rule.app.click("Notifications");
        assertFalse(main.isMenuShowing());
        rule.app.current(NotificationsActivity.class);
    }

    @Test
    public void logOutForgetsTheUserAndStartsOver() {
        UserGalleryActivity gallery = rule.login("1234");
        assertEquals("1234", PrefManager.readPrefString(gallery, "UserPassword"));
        rule.app.click("btn_top_right");
        ListView menu = (ListView) rule.app.find("lv_menus");
        // The logout button is in the menu's last row, so the list is scrolled there and settled
        // before the click.
        menu.setSelection(menu.getCount() - 1);
        rule.app.settle();
        rule.app.click("btn_logout");
        rule.app.current(MainActivity.class);
        assertFalse(WZApplication.userInfo.isLogined());
        // Logout empties the saved password and destroys the gallery screen.
        assertEquals("", PrefManager.readPrefString(rule.app.current(), "UserPassword"));
        assertTrue(gallery.isDestroyed());
    }

    @Test
    public void screenNeedingAUserStartsOverWithoutOne() {
        rule.app.start(SplashActivity.class, null);
        rule.app.start(UserCartActivity.class, null);
        rule.app.current(MainActivity.class);
        // shown lists every activity brought to the front, in order: the cart screen hands over to
        // UnderActivity, which starts the app again from the splash.
        assertEquals("[SplashActivity, MainActivity, UserCartActivity, UnderActivity, SplashActivity, MainActivity]",
                rule.app.shown.toString());
        // the blank redirect screen does not stay behind the main screen
        assertEquals(1, rule.app.stack.size());
    }
}
