/*
 * Checks the rating screen from two entry points. From the main menu, the review link opens the
 * photographer's Facebook page as an outside VIEW intent, and "not now" returns to the main
 * screen. From the user gallery, the review prompt is started directly, and a ticked "don't show
 * again" box keeps it from opening the next time.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;

import com.solrovia.photofixapp.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RatingActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void menuRatingOpensFacebookPageAndNotNowCloses() {
        rule.app.start(SplashActivity.class, null);
        rule.app.click("btn_top_left");
        rule.app.click("Photographer rating");
        rule.app.current(RatingActivity.class);
        rule.app.click("tv_facebook_review");
        // The page intent is the latest one sent outside the app.
        Intent page = rule.app.external.get(rule.app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/100000000000007", page.getDataString());
        rule.app.click("tv_sorry_not_now");
        rule.app.current(MainActivity.class);
    }

    @Test
    public void dontShowAgainStopsTheGalleryPrompt() {
        UserGalleryActivity gallery = rule.login("1234");

        gallery.onFacebookReview();
        rule.app.settle();
        rule.app.current(RatingActivity.class);
        // Ticking the box and then closing with "not now" is what should keep the second prompt
        // from opening.
        rule.app.click("chk_dont_show");
        rule.app.click("tv_sorry_not_now");
        rule.app.current(UserGalleryActivity.class);

        // This time the gallery stays in front, so no rating screen was started.
        gallery.onFacebookReview();
        rule.app.settle();
        rule.app.current(UserGalleryActivity.class);
    }
}
