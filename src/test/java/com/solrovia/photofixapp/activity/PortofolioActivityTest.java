/*
 * Opens the portfolio screen from the main screen's photo or video entry and checks its two tabs,
 * opening a folder's gallery, playing a video and sharing a video's link. openFromMain is the
 * common start; each entry name is a view id that rule.app.click resolves. The sharing test
 * registers share targets with the package manager before the app starts, so the app's query for
 * plain-text senders finds them. The last test reaches the portfolio from the about page instead.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portfolio (photo folders and videos) and the about page that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class PortofolioActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    PortofolioActivity openFromMain(String entry) {
        rule.app.start(SplashActivity.class, null);
        // The entry decides which tab the portfolio opens on: layout_photo shows the folders,
        // layout_video the videos.
        rule.app.click(entry);
        return rule.app.current(PortofolioActivity.class);
    }

    @Test
    public void tabsSwitchBetweenFoldersAndVideos() {
        PortofolioActivity portfolio = openFromMain("layout_photo");
        assertTrue(portfolio.findViewById(R.id.btn_photos).isSelected());
        assertEquals(View.VISIBLE, portfolio.findViewById(R.id.grid_photos).getVisibility());
        assertTrue(rule.app.screenText().contains("Weddings"));
        // Switching tabs moves the selected state from one button to the other and hides the
        // folder grid.
        rule.app.click("btn_videos");
        assertTrue(portfolio.findViewById(R.id.btn_videos).isSelected());
        assertFalse(portfolio.findViewById(R.id.btn_photos).isSelected());
        assertEquals(View.GONE, portfolio.findViewById(R.id.grid_photos).getVisibility());
        assertTrue(rule.app.screenText().contains("Video portfolio"));
        assertTrue(rule.app.screenText().contains("Family session"));
    }

    @Test
    public void folderOpensItsGallery() {
        PortofolioActivity portfolio = openFromMain("layout_photo");
        ((GridView) portfolio.findViewById(R.id.grid_photos)).getChildAt(1).performClick();
        // Folder 1 opens the same album the main screen's second tile does, titled Portraits.
        rule.app.settle();
        rule.app.current(PhotographerGalleryActivity.class);
        assertTrue(rule.app.screenText().contains("Portraits"));
    }

    @Test
    public void videoPlaysByItsType() {
        PortofolioActivity portfolio = openFromMain("layout_video");
        ((GridView) portfolio.findViewById(R.id.grid_videos)).getChildAt(2).findViewById(R.id.iv_thumb).performClick();
        // The third video's thumbnail opens the player, which loads HTML through
        // loadDataWithBaseURL; that HTML must embed the hosting service's player page for the
        // video's id.
        rule.app.settle();
        WebView web = (WebView) rule.app.current(VideoPlayerActivity.class).findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("player.vimeo.com/video/123456789"));
    }

    @Test
    public void videoSharesItsLinkLeavingOutFacebook() {
        // Both registered targets answer a plain-text send; one uses the Facebook app's package
        // name, the other an ordinary package.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        for (String pkg : new String[]{"com.facebook.katana", "org.example.mail"}) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = pkg;
            app.activityInfo.name = pkg + ".Share";
            // addResolveInfoForIntent makes a query for an equal intent return this target.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app);
        }
        PortofolioActivity portfolio = openFromMain("layout_video");
        ((GridView) portfolio.findViewById(R.id.grid_videos)).getChildAt(1).findViewById(R.id.iv_share_video).performClick();
        rule.app.settle();
        // external records intents the app sent outside itself; the first one here is the chooser.
        Intent chooser = rule.app.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The app addresses the inner send to the one target that is not the Facebook package,
        // with the video's watch link as its text.
        assertEquals("org.example.mail", share.getPackage());
        assertEquals("https://www.youtube.com/watch?v=xYz123AbC00", share.getStringExtra(Intent.EXTRA_TEXT));
        // With an empty initial-intents array the chooser offers nothing beyond the addressed
        // send.
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void aboutPageShowsTheTextAndLeadsToThePortfolio() {
        rule.app.start(SplashActivity.class, null);
        // tapLink, shared with the main-screen tests, follows the about link.
        MainActivityTest.tapLink(rule, "about");
        rule.app.current(AboutPhotographerActivity.class);
        String screen = rule.app.screenText();
        assertTrue(screen.contains("About the studio"));
        assertTrue(screen.contains("Studio Lumen has photographed weddings"));
        // The about page's video entry opens the portfolio on its videos tab.
        rule.app.click("layout_video");
        rule.app.current(PortofolioActivity.class);
        assertTrue(rule.app.screenText().contains("Video portfolio"));
    }
}
