/*
 * Robolectric tests of the visitor's main screen, reached through SplashActivity against
 * ServerRule's fake server. They check the pictures loaded from the server and the length of the
 * link bar. They also check which fragment fills content_frame and the intents the app hands to
 * other apps, which rule.app.external records in send order. The video grid and player and the
 * reviews list are covered too. Tests that change ServerRule.server.db do so before open(),
 * because the app reads that data while starting. tapLink is public and static so other screens'
 * tests can reuse it.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.LinkInfo;
import com.solrovia.photofixapp.fragment.FBImageGalleryFragment;
import com.solrovia.photofixapp.fragment.VideoGalleryFragment;
import com.solrovia.photofixapp.view.DRMCircleImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The visitor's main screen: logo, top image, the bar of links, the videos and the reviews. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Starts from the splash screen and expects it to hand over to MainActivity.
     */
    MainActivity open() {
        rule.app.start(SplashActivity.class, null);
        return rule.app.current(MainActivity.class);
    }

    /** Taps the main screen's link of this type in its bar, scrolling the bar to it first. */
    public static void tapLink(ServerRule rule, String type) {
        RecyclerView bar = (RecyclerView) rule.app.current(MainActivity.class).findViewById(R.id.gallery_link);
        // Bar position i is assumed to show link i of photographerInfo.links; the tag check below
        // enforces that match.
        for (int i = 0; i < WZApplication.photographerInfo.links.size(); i++) {
            if (!WZApplication.photographerInfo.links.get(i).type.equals(type))
                continue;
            // RecyclerView only binds view holders for positions on screen, so without the scroll
            // findViewHolderForAdapterPosition could return null for a far link.
            bar.scrollToPosition(i);
            rule.app.settle();
            View button = bar.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_link_button);
            assertEquals(type, ((LinkInfo) button.getTag()).type);
            button.performClick();
            rule.app.settle();
            return;
        }
        // Reached only when no link of that type exists in the photographer's data.
        throw new AssertionError("no link " + type);
    }

    Fragment content(MainActivity main) {
        // The fragment in content_frame tells which section (albums, videos) the main screen is
        // showing.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLogoTopImageLinksAndAlbums() throws Exception {
        MainActivity main = open();
        // the server's pictures (256 and 800 px wide), not the placeholders
        assertEquals(256, ((ImageView) main.findViewById(R.id.iv_logo)).getDrawable().getIntrinsicWidth());
        assertEquals(800, ((ImageView) main.findViewById(R.id.iv_design_top)).getDrawable().getIntrinsicWidth());
        RecyclerView bar = (RecyclerView) main.findViewById(R.id.gallery_link);
        // One bar item per link in the server's photographer record.
        assertEquals(ServerRule.server.db.getJSONObject("photographer").getJSONArray("links").length(),
                bar.getAdapter().getItemCount());
        assertTrue(content(main) instanceof FBImageGalleryFragment);
        assertTrue(rule.app.screenText().contains("Weddings"));
    }

    @Test
    public void linksToOtherAppsGoThroughAChooser() {
        open();
        // Each case is link type, the action of the intent inside the chooser, and its expected
        // data URI, or null where none is checked.
        String[][] cases = {{"phone", Intent.ACTION_DIAL, "tel:+15550100"},
                {"mail", Intent.ACTION_SEND, null},
                {"whatsapp", Intent.ACTION_SENDTO, "smsto:+15550100"},
                {"instagram", Intent.ACTION_VIEW, "instagram://user?username=studiolumen"},
                {"address", Intent.ACTION_VIEW, "geo:0,0?q=12+Harbour+Street%2C+Springfield"},
                {"sms", Intent.ACTION_SENDTO, "smsto:+15550100"},
                {"facebook", Intent.ACTION_VIEW, ServerRule.server.url()},
                {"youtube", Intent.ACTION_VIEW, ServerRule.server.url()}};
        for (String[] c : cases) {
            int before = rule.app.external.size();
            tapLink(rule, c[0]);
            // Each tap must add exactly one intent, so get(before) is that tap's chooser.
            assertEquals(c[0], before + 1, rule.app.external.size());
            Intent chooser = rule.app.external.get(before);
            assertEquals(c[0], Intent.ACTION_CHOOSER, chooser.getAction());
            Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(c[0], c[1], inner.getAction());
            if (c[2] != null)
                assertEquals(c[0], c[2], inner.getDataString());
        }
        // Index 1 is the mail intent, because cases run in order and each adds one: phone is 0,
        // mail is 1.
        Intent mail = rule.app.external.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello@studio-lumen.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // the browser link opens the page itself, with no chooser
        tapLink(rule, "browser");
        Intent view = rule.app.external.get(rule.app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ServerRule.server.url(), view.getDataString());
    }

    @Test
    public void shareLinkStartsOneChooser() {
        open();
        tapLink(rule, "share");
        assertEquals(1, rule.app.external.size());
        Intent inner = rule.app.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        assertTrue(inner.getStringExtra(Intent.EXTRA_TEXT).endsWith("studiolumen"));
    }

    /** The server answers the video's address with the video. */
    static void servesVideo(String url) throws Exception {
        // A real HTTP request to the fake server, so the URL given to the player must actually
        // resolve to an mp4.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        assertEquals("video/mp4", conn.getContentType());
        conn.disconnect();
    }

    GridView openVideos() {
        MainActivity main = open();
        tapLink(rule, "videos");
        assertTrue(content(main) instanceof VideoGalleryFragment);
        return (GridView) main.findViewById(R.id.content_frame).findViewById(R.id.grid_photos);
    }

    @Test
    public void videosPlayByType() throws Exception {
        GridView grid = openVideos();
        assertTrue(rule.app.screenText().contains("Showreel"));
        // The first video is a plain file, played in the VideoView by its server URL.
        grid.getChildAt(0).findViewById(R.id.btn_play).performClick();
        rule.app.settle();
        VideoView video = (VideoView) rule.app.current(VideoPlayerActivity.class).findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(ServerRule.server.url() + "images/videos/wedding.mp4", shadowOf(video).getVideoURIString());
        servesVideo(shadowOf(video).getVideoURIString());
        rule.app.back();
        rule.app.back();
        // Cells 1 and 2 hold embedded videos; embeds[cell - 1] is the address each one's HTML must
        // contain.
        String[] embeds = {"youtube.com/embed/xYz123AbC00", "player.vimeo.com/video/123456789"};
        for (int cell = 1; cell <= 2; cell++) {
            grid.getChildAt(cell).findViewById(R.id.btn_play).performClick();
            rule.app.settle();
            VideoPlayerActivity player = rule.app.current(VideoPlayerActivity.class);
            // Embedded videos hide the VideoView and load HTML into the WebView instead.
            assertEquals(View.GONE, player.findViewById(R.id.video_view).getVisibility());
            WebView web = (WebView) player.findViewById(R.id.web_view);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(embeds[cell - 1]));
            rule.app.back();
            rule.app.current(MainActivity.class);
        }
    }

    @Test
    public void videoShareSendsTitleAndLink() {
        GridView grid = openVideos();
        String[] links = {ServerRule.server.url() + "images/videos/wedding.mp4",
                "https://www.youtube.com/watch?v=xYz123AbC00", "https://vimeo.com/123456789"};
        for (int cell = 0; cell < links.length; cell++) {
            grid.getChildAt(cell).findViewById(R.id.btn_share).performClick();
            rule.app.settle();
            // One chooser per tap, so external.get(cell) belongs to the tap on this cell.
            assertEquals(cell + 1, rule.app.external.size());
            Intent share = rule.app.external.get(cell).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(links[cell], share.getStringExtra(Intent.EXTRA_TEXT));
        }
        Intent share = rule.app.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        // The share's subject carries the video's title.
        assertEquals("Showreel", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aRecycledVideoCellShowsOnlyItsNewVideo() throws Exception {
        // The third video loses its thumbnail before the app reads the data, so its cell must fall
        // back to the placeholder.
        ServerRule.server.db.getJSONObject("photographer").getJSONArray("movies").getJSONObject(2).put("thumb", JSONObject.NULL);
        GridView grid = openVideos();
        View cell = grid.getChildAt(0);
        ImageView picture = (ImageView) cell.findViewById(R.id.iv_back);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        // the grid hands the first cell over to the third video, which has no thumbnail
        grid.getAdapter().getView(2, cell, grid);
        assertEquals(R.drawable.video_thumb, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // a thumbnail still loading for the cell's previous video does not land in it
        Picasso.with(grid.getContext()).invalidate(WZApplication.photographerInfo.movies.get(1).thumb);
        grid.getAdapter().getView(1, cell, grid);
        grid.getAdapter().getView(2, cell, grid);
        rule.app.settle();
        // After the pending load finishes, the cell must still show the placeholder for video 2,
        // not video 1's picture.
        assertEquals(R.drawable.video_thumb, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.btn_play).getVisibility());
        // The play button shows and the loading spinner is hidden once the cell holds video 2.
        assertEquals(View.GONE, cell.findViewById(R.id.progressLoading).getVisibility());
    }

    @Test
    public void reviewsShowTheSummaryAndOneRowEachThenTheAlbumsComeBack() {
        MainActivity main = open();
        tapLink(rule, "information");
        ListView list = (ListView) main.findViewById(R.id.list_galleries);
        // One header row plus one row per review: 1 + 3 = 4, matching "( 3 users)".
        assertEquals(4, list.getAdapter().getCount());
        View header = list.getChildAt(0);
        assertEquals("Studio Lumen", text(header, R.id.tv_name));
        assertEquals("( 3 users)", text(header, R.id.tv_reviewCnt));
        assertEquals("4.7", text(header, R.id.tv_average));
        assertEquals("12 Harbour Street, Springfield", text(header, R.id.tv_address_street));
        View first = list.getChildAt(1);
        assertEquals("Anna Baker", text(first, R.id.tv_name));
        assertEquals("Wonderful photos and a relaxed day.", text(first, R.id.tv_description));
        assertEquals(5f, ((RatingBar) first.findViewById(R.id.rate)).getRating(), 0.01f);
        ImageView photo = (DRMCircleImageView) first.findViewById(R.id.iv_photo);
        // Picasso's own drawable, i.e. the loaded picture rather than the placeholder
        assertEquals("PicassoDrawable", photo.getDrawable().getClass().getSimpleName());
        // Tapping the images link afterwards puts the album fragment back into content_frame.
        tapLink(rule, "images");
        assertTrue(content(main) instanceof FBImageGalleryFragment);
    }

    @Test
    public void addReviewOpensTheFacebookPage() {
        MainActivity main = open();
        tapLink(rule, "information");
        ((ListView) main.findViewById(R.id.list_galleries)).getChildAt(0).findViewById(R.id.btn_add_review).performClick();
        rule.app.settle();
        Intent page = rule.app.external.get(0);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/100000000000007", page.getDataString());
    }

    @Test
    public void topBarRightTextOpensLogin() {
        open();
        rule.app.click("btn_top_right");
        rule.app.current(LoginActivity.class);
    }

    @Test
    public void businessCardOneHidesTheLogin() throws Exception {
        ServerRule.server.db.getJSONObject("photographer").put("isbussinessCard", 1);
        // With the business-card flag set, the login button is INVISIBLE, so it keeps its space in
        // the top bar.
        assertEquals(View.INVISIBLE, open().findViewById(R.id.btn_top_right).getVisibility());
    }
}
