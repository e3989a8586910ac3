/*
 * Starts the app at its splash screen against the server rule and checks where it lands. It
 * reaches the main screen by default and the login screen when the photographer's isbussinessCard
 * value is 2. When the server is down, no screen is left and a failure toast shows.
 */
package com.solrovia.photofixapp.activity;

import com.solrovia.photofixapp.AppDriver;
import com.solrovia.photofixapp.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void startReachesMainScreen() throws Exception {
        rule.app.start(SplashActivity.class, null);
        rule.app.current(MainActivity.class);
        // shown lists the activities in the order they appeared.
        assertEquals("[SplashActivity, MainActivity]", rule.app.shown.toString());
    }

    @Test
    public void businessCardTwoStartsAtLogin() throws Exception {
        ServerRule.server.db.getJSONObject("photographer").put("isbussinessCard", 2);
        rule.app.start(SplashActivity.class, null);
        rule.app.current(LoginActivity.class);
    }

    @Test
    public void serverDownClosesWithToast() {
        rule.down();
        rule.app.start(SplashActivity.class, null);
        assertEquals("Failed to connect server.", ShadowToast.getTextOfLatestToast());
        // The splash screen closes after the toast, leaving no current activity.
        assertNull(rule.app.current());
    }
}
