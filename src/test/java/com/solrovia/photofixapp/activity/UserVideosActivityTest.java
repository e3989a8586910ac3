/*
 * Tests the client's video list and the video player. The first test registers a text/plain share
 * target with the shadow package manager, plays a video from the list and checks the intents that
 * sharing sends out. The second builds VideoPlayerActivity directly and runs it through stop and
 * restart, to check that playback resumes at the same spot.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.VideoView;

import com.solrovia.photofixapp.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserVideosActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void playAVideoAndShareItsLink() throws Exception {
        // Without a resolvable ACTION_SEND text/plain activity, the share intent would have no app
        // to go to, so a fake chat activity is registered for it.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);

        rule.login("1234");
        rule.app.click("btn_top_right");
        rule.app.click("My videos");
        rule.app.current(UserVideosActivity.class);
        assertTrue(rule.app.screenText().contains("Our wedding film  #tv_name"));
        // The video URL is built from the fake server's base URL.
        String movie = ServerRule.server.url() + "images/videos/wedding.mp4";

        rule.app.click("iv_thumb");
        VideoPlayerActivity player = rule.app.current(VideoPlayerActivity.class);
        assertEquals(movie, shadowOf((VideoView) player.findViewById(com.solrovia.photofixapp.R.id.video_view)).getVideoURIString());
        MainActivityTest.servesVideo(movie);
        rule.app.back();
        rule.app.back();
        rule.app.current(UserVideosActivity.class);

        rule.app.click("iv_share_video");
        // The last entry of rule.app.external is taken as the intent the share tap sent outside
        // the app.
        Intent chooser = rule.app.external.get(rule.app.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The inner share intent is aimed at the chat package registered above and carries the
        // video URL as its text.
        assertEquals("com.example.chat", share.getPackage());
        assertEquals(movie, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void videoPlaysOnWhenTheAppComesBack() {
        String movie = ServerRule.server.url() + "images/videos/wedding.mp4";
        // The player is started with the VideoURL and is_user_video extras, as an intent from the
        // list would carry.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                        .putExtra("VideoURL", movie).putExtra("is_user_video", true)).setup();
        VideoView view = (VideoView) player.get().findViewById(com.solrovia.photofixapp.R.id.video_view);
        ShadowVideoView video = shadowOf(view);
        // Seeking to 400 and then stopping leaves the shadow in STOP. Restart and resume must
        // start playback again with the same URI at position 400.
        view.seekTo(400);
        player.pause().stop();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        player.restart().resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(movie, video.getVideoURIString());
        assertEquals(400, view.getCurrentPosition());
        // The activity is driven to destroyed so that the test leaves the player's lifecycle
        // finished.
        player.pause().stop().destroy();
    }
}
