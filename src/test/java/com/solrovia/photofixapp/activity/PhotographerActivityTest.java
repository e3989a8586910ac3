/*
 * Robolectric tests of the photographer's page, reached from the splash screen through the login
 * screen's photographer button. They check the link grid's intents and its about entry. They also
 * cover the photo and video portfolio entries and sharing the app from the top bar. The my-corner
 * entry is covered twice: it asks for a login while logged out and goes straight to the user's
 * gallery once logged in.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.widget.GridView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The photographer's page, opened from the login screen's photographer button. */
@RunWith(RobolectricTestRunner.class)
public class PhotographerActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    PhotographerActivity open() {
        rule.app.start(SplashActivity.class, null);
        rule.app.click("btn_top_right");
        rule.app.current(LoginActivity.class);
        rule.app.click("btn_photographer");
        return rule.app.current(PhotographerActivity.class);
    }

    /**
     * Only grid cells already laid out are searched, and cell i is taken to show link i, so a link
     * beyond the visible cells fails with "no link".
     */
    void tapLink(PhotographerActivity page, String type) {
        GridView grid = (GridView) page.findViewById(R.id.grid_links);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (WZApplication.photographerInfo.links.get(i).type.equals(type)) {
                grid.getChildAt(i).performClick();
                rule.app.settle();
                return;
            }
        throw new AssertionError("no link " + type);
    }

    @Test
    public void linksGridOpensOtherAppsAndTheAboutPage() {
        PhotographerActivity page = open();
        assertTrue(rule.app.screenText().contains("Studio Lumen"));
        GridView grid = (GridView) page.findViewById(R.id.grid_links);
        assertEquals(WZApplication.photographerInfo.links.size(), grid.getAdapter().getCount());
        tapLink(page, "phone");
        // The phone tap is the first intent sent out, hence index 0.
        Intent dial = rule.app.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("tel:+15550100", dial.getDataString());
        tapLink(page, "about");
        rule.app.current(AboutPhotographerActivity.class);
    }

    @Test
    public void photoAndVideoEntriesOpenThePortfolio() {
        open();
        rule.app.click("Photos");
        // Photos open the portfolio with GalleryKind 0; the -1 default would reveal a missing
        // extra.
        assertEquals(0, rule.app.current(PortofolioActivity.class).getIntent().getIntExtra("GalleryKind", -1));
        assertTrue(rule.app.screenText().contains("Portfolio"));
        rule.app.back();
        rule.app.click("Videos");
        rule.app.current(PortofolioActivity.class);
        assertTrue(rule.app.screenText().contains("Video portfolio"));
    }

    @Test
    public void topBarSharesTheApp() {
        open();
        rule.app.click("btn_top_left");
        Intent chooser = rule.app.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/studiolumen"));
        // Sharing leaves the user on the photographer's page.
        rule.app.current(PhotographerActivity.class);
    }

    @Test
    public void myCornerLogsInFirstThenOpensTheGallery() {
        open();
        // While logged out, the my-corner entry reads "Login".
        assertTrue(rule.app.screenText().contains("Login  #tv_my_corner"));
        rule.app.click("tv_my_corner");
        rule.app.current(LoginActivity.class);
        // Logging in and accepting the terms with "Agree" lands in the user's gallery.
        rule.app.type("edt_password", "1234");
        rule.app.click("btn_login");
        rule.app.click("Agree");
        rule.app.current(UserGalleryActivity.class);
        // The page is restarted directly; now logged in, it reads "My corner" and opens the
        // gallery without asking for a login.
        rule.app.start(PhotographerActivity.class, null);
        assertTrue(rule.app.screenText().contains("My corner  #tv_my_corner"));
        rule.app.click("tv_my_corner");
        rule.app.current(UserGalleryActivity.class);
    }
}
