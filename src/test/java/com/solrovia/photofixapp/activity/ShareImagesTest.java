/*
 * Tests sharing from a logged-in user's gallery and slide show, both to phone apps and to
 * Facebook, against the server rule's database. @Before clears the Facebook token and installs
 * three target apps: two that take several images and one that takes only text. The share-screen
 * tests pick photos and send them through an app chooser. They then read the server's share links,
 * share records and stats. Further tests drive the stack and download tasks directly, using a
 * local socket that breaks off a response partway, to check that an interrupted download leaves no
 * file behind.
 */
package com.solrovia.photofixapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.facebook.AccessToken;
import com.solrovia.photofixapp.AppDriver;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.network.DownloadTask;
import com.solrovia.photofixapp.network.GetStackDownloadTask;
import com.solrovia.photofixapp.network.GetStackTask;
import com.solrovia.photofixapp.utils.GlobalFunc;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: sharing photos to other apps and to Facebook (through its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ShareImagesTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void phone() throws Exception {
        // With no current token, every Facebook share has to log in first.
        AccessToken.setCurrentAccessToken(null);
        AppDriver.install("com.example.chat", "Chat", Intent.ACTION_SEND_MULTIPLE, "image/*");
        AppDriver.install("com.example.social", "Facebook", Intent.ACTION_SEND_MULTIPLE, "image/*");
        // Notes takes only single text sends, so it must not appear where several images are
        // shared.
        AppDriver.install("com.example.notes", "Notes", Intent.ACTION_SEND, "text/plain");
    }

    @Test
    public void pickPhotosUpToThirty() throws Exception {
        JSONArray more = new JSONArray();
        // i runs from 10 to 39, giving thirty extra file names; with the client's existing photos
        // the grid holds 38.
        for (int i = 10; i < 40; i++)
            more.put("IMG_03" + i + ".jpg");
        client().getJSONObject("images").put("More", more);
        rule.login("1234");
        rule.app.click("btn_share");
        UserGalleryForShareImageActivity share = rule.app.current(UserGalleryForShareImageActivity.class);
        Button button = (Button) rule.app.find("btn_share_images");
        RecyclerView grid = (RecyclerView) rule.app.find("recycler_view");
        assertEquals(38, grid.getAdapter().getItemCount());
        assertEquals("the row's photo comes ticked", "Share up to 30 photos (1)", button.getText().toString());
        // Tapping the pre-ticked first photo unticks it; with nothing picked the share button is
        // disabled.
        tap(grid, 0);
        assertEquals("Share up to 30 photos (0)", button.getText().toString());
        assertFalse(button.isEnabled());
        // These are 31 taps on positions 0 to 30: the first 30 tick photos, the 31st is refused
        // with a toast and the count stays at 30.
        for (int p = 0; p < 31; p++)
            tap(grid, p);
        assertEquals("Share up to 30 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("Share up to 30 photos (30)", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void shareScreenSendsDownloadedPhotosWithPrintLink() throws Exception {
        rule.login("1234");
        rule.app.click("btn_share");
        UserGalleryForShareImageActivity share = rule.app.current(UserGalleryForShareImageActivity.class);
        // Position 1 adds a second photo to the one already ticked, so two files are sent.
        tap((RecyclerView) rule.app.find("recycler_view"), 1);
        rule.app.click("btn_share_images");
        String chooser = rule.app.screenText();
        // Only apps that accept several images appear in the chooser.
        assertTrue(chooser, chooser.contains("Chat") && chooser.contains("Facebook") && !chooser.contains("Notes"));
        rule.app.click("Chat");

        Intent sent = PhoneApps.lastExternal(rule);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.example.chat", sent.getPackage());
        ArrayList<Uri> files = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Each picked photo is downloaded and attached as a file.
        assertEquals(2, files.size());
        JSONArray links = ServerRule.server.db.getJSONArray("shareLinks");
        assertEquals(1, links.length());
        // Sending created one share link on the server; the message's print link is built from the
        // server address plus print/ and that link's urlID.
        String printLink = ServerRule.server.url() + "print/" + links.getJSONObject(0).getString("urlID");
        assertEquals("Our photos by Studio Lumen Order prints of these photos here: " + printLink,
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // The \A delimiter makes next() return the whole page in one token.
        String page = new Scanner(new URL(printLink).openStream(), "UTF-8").useDelimiter("\\A").next();
        for (String name : new String[]{"IMG_0101.jpg", "IMG_0102.jpg"}) {
            assertTrue(page, page.contains(name));
            byte[] photo = Files.readAllBytes(new File("stubs/server/images/c1/Wedding/" + name).toPath());
            // Attachments may come in either order, so each photo is compared with both files.
            assertTrue(name + " was downloaded and attached",
                    Arrays.equals(photo, read(files.get(0))) || Arrays.equals(photo, read(files.get(1))));
        }
        assertStats("Chat", 2);

        // Returning a result from the chooser takes the user back to the gallery.
        shadowOf(share).receiveResult(sent, Activity.RESULT_OK, null);
        rule.app.settle();
        rule.app.current(UserGalleryActivity.class);
    }

    @Test
    public void slideshowSendsItsPhotoToAnotherApp() throws Exception {
        // With this client flag set to "0", the slide show sends a short text and creates no share
        // link.
        client().put("addStoreToWhatsapp", "0");
        rule.login("1234");
        // The first photo's tile opens the slide show on that photo.
        rule.app.click("image");
        rule.app.current(UserSlideShowActivity.class);
        rule.app.click("btn_share");
        rule.app.click("Chat");

        Intent sent = PhoneApps.lastExternal(rule);
        assertEquals("com.example.chat", sent.getPackage());
        ArrayList<Uri> files = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // A slide-show share attaches only the current photo.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/images/c1/Wedding/IMG_0101.jpg").toPath()),
                read(files.get(0)));
        assertEquals("Have a look at Studio Lumen", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, ServerRule.server.db.getJSONArray("shareLinks").length());
        assertStats("Chat", 1);
    }

    @Test
    public void shareScreenSharesToFacebookOnceAfterLogin() throws Exception {
        rule.login("1234");
        rule.app.click("btn_share");
        rule.app.click("btn_share_images");
        rule.app.click("Facebook");

        // The login must grant both photo permissions before the post.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions()
                .containsAll(Arrays.asList("user_photos", "publish_actions")));
        JSONArray shares = ServerRule.server.db.getJSONArray("shares");
        assertEquals("one login, one share", 1, shares.length());
        // Exactly one share is recorded, for this client, holding the first file of the first
        // photo group, which is the one ticked on arrival.
        assertEquals(client().getString("uguid"), shares.getJSONObject(0).getString("uguid"));
        assertEquals(new JSONArray().put(WZApplication.userInfo.images.get(0).files.get(0)).toString(),
                shares.getJSONObject(0).getJSONArray("images").toString());
        assertEquals("1 photos were shared to Facebook", ShadowToast.getTextOfLatestToast());
        rule.app.current(UserGalleryActivity.class);
    }

    @Test
    public void slideshowLogsInToFacebookAgainWhenTheTokenIsRefused() throws Exception {
        // A token carrying both permissions is preset, so the first share goes out without a login
        // and is refused.
        AccessToken.setCurrentAccessToken(new AccessToken("", Arrays.asList("user_photos", "publish_actions")));
        rule.login("1234");
        rule.app.click("image");
        rule.app.click("btn_share");
        rule.app.click("Facebook");

        // After the refusal the app logged in again and holds a new token.
        assertFalse(AccessToken.getCurrentAccessToken().getToken().isEmpty());
        // Only the share retried after that login is stored.
        assertEquals("the refused share is not recorded", 1, ServerRule.server.db.getJSONArray("shares").length());
        assertEquals("1 photos were shared to Facebook", ShadowToast.getTextOfLatestToast());
        rule.app.current(UserSlideShowActivity.class);
    }

    @Test
    public void shareStackIsReadFromTheServersResult() throws Exception {
        rule.login("1234");
        // The server holds a two-file stack under this client's uguid; the task's listener should
        // receive both files in order.
        ServerRule.server.db.getJSONObject("stacks").put(client().getString("uguid"), new JSONArray().put("a.jpg").put("b.jpg"));
        final List<String> stack = new ArrayList<>();
        // stack::addAll collects the list the task delivers.
        new GetStackTask(rule.app.current(), null, false, stack::addAll).execute();
        rule.app.settle();
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), stack);
    }

    @Test
    public void photoDownloadCutOffPartwayLeavesNoFile() throws Exception {
        rule.app.start(SplashActivity.class, null);
        String url = cutOffServer();
        final int[] failed = {-1};
        // failed starts at -1, so a callback that never runs fails the check. One URL that breaks
        // off counts as one failure.
        new GetStackDownloadTask(rule.app.current(), false, Arrays.asList(url), (urls, failedCnt) -> failed[0] = failedCnt).execute();
        rule.app.settle();
        assertEquals(1, failed[0]);
        assertFalse("a later share would take the cut-off file as the photo", new File(GlobalFunc.getDownloadFilePath(url)).exists());
    }

    @Test
    public void fileDownloadCutOffPartwayLeavesNoFile() throws Exception {
        rule.app.start(SplashActivity.class, null);
        String url = cutOffServer();
        // done stays null unless onComplete runs.
        final Boolean[] done = {null};
        new DownloadTask(rule.app.current(), url, new DownloadTask.onDownloadListener() {
            public void onComplete(String url, boolean bSuccess) {
                done[0] = bSuccess;
            }

            public void onCancel(String url) {
            }
        }).execute();
        rule.app.settle();
        assertEquals(false, done[0]);
        // The partial file must be removed here as well.
        assertFalse(new File(GlobalFunc.getDownloadFilePath(url)).exists());
    }

    /** A server that sends a photo's headers and first bytes, then drops the connection. */
    private static String cutOffServer() throws Exception {
        // Binds to the loopback address on any free port, which port 0 requests.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // try-with-resources closes both the socket and the server after this single
            // connection.
            try (ServerSocket ss = server; Socket s = ss.accept()) {
                // The headers promise 1000 bytes but only 10 follow, so the client reads a short
                // body.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
                s.getOutputStream().flush();
                Thread.sleep(300);
                // Linger on with a zero timeout makes the close reset the connection instead of
                // ending it normally; the 300 ms pause first lets the client read the 10 bytes.
                s.setSoLinger(true, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/photo.jpg";
    }

    private JSONObject client() throws Exception {
        // The first client row in the server database, whose fields these tests read and change.
        return ServerRule.server.db.getJSONArray("clients").getJSONObject(0);
    }

    private void assertStats(String app, int count) throws Exception {
        // Requires exactly one stats row, for that client, naming the target app and the number of
        // photos sent.
        JSONArray stats = ServerRule.server.db.getJSONArray("shareStats");
        assertEquals(1, stats.length());
        assertEquals(client().getInt("id"), stats.getJSONObject(0).getInt("user_id"));
        assertEquals(app, stats.getJSONObject(0).getString("source"));
        assertEquals(count, stats.getJSONObject(0).getInt("count"));
    }

    /** Scrolls the grid to the tile, as a person would, and taps it. */
    private static void tap(RecyclerView grid, int position) {
        // RecyclerView binds views only near the visible area, so scrolling first lets
        // findViewHolderForAdapterPosition return a holder; the idle after it lets layout run.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling afterwards gives the click's effects time on the main looper before the next
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static byte[] read(Uri file) throws Exception {
        // Attachment URIs are file paths, read straight from disk.
        return Files.readAllBytes(new File(file.getPath()).toPath());
    }
}
