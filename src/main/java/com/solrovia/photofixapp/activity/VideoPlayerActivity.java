/*
 * Plays a video either directly in a VideoView or through an embedded YouTube or Vimeo player in a
 * WebView, chosen by intent extras. onCreate reads VideoURL, is_user_video, type and id, shows one
 * of the two views and starts the matching player; user videos always take the direct path.
 * onPause remembers the direct video's position and stops it, and onResume reloads it and seeks
 * back. onDestroy stops the video, blanks the WebView and dismisses the loading dialog if it is
 * still up.
 */
package com.solrovia.photofixapp.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.dialog.LoadingDialog;

public class VideoPlayerActivity extends BaseActivity
{
    WebView webview;
    VideoView videoView;
    LoadingDialog loadingDlg;
    boolean isUserVideo = false;
    /** Where onPause stopped the direct video; -1 until it has. */
    int stoppedAt = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // Stays "direct" for user videos. For other videos the "type" extra replaces it, and a
        // value matching none of the three branches below changes neither view and starts nothing.
        String videoType = "direct";
        String videoUrl = "";
        String videoId = "";
        isUserVideo = getIntent().getBooleanExtra("is_user_video", false);

        if(isUserVideo)
        {
            videoUrl = getIntent().getStringExtra("VideoURL");
        }else {
            videoUrl = getIntent().getStringExtra("VideoURL");
            videoType = getIntent().getStringExtra("type");
            videoId = getIntent().getStringExtra("id");
        }

        videoView = (VideoView) findViewById(R.id.video_view);
        webview = (WebView) findViewById(R.id.web_view);

        //use simple video player or web view
        if(videoType.equals("direct")) {
            videoView.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            playVideoByUrl(videoUrl);
        }
        else if(videoType.equals("youtube")) {
            videoView.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            playVideoYoutube(videoId);
        }
        else if(videoType.equals("vimeo")) {
            videoView.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            playVideoVimeo(videoId);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Both players are shut down, whichever one was in use.
        videoView.stopPlayback();
        endWebView();
        if (loadingDlg != null)
            loadingDlg.dismiss();
    }

    public void playVideoByUrl(String url){
        // The dialog stays up until the player reports it is prepared; onDestroy dismisses it if
        // that never happens.
        loadingDlg = new LoadingDialog(this);
        loadingDlg.show();

        // A MediaController anchored to the VideoView supplies the on-screen playback and seek
        // controls.
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingDlg.dismiss();
            }
        });
    }

    public void playVideoYoutube(String videoId)
    {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {});
        String htmlString = getYoutubeHtml(videoId);
        // Loads the generated iframe page as UTF-8 HTML with an empty base URL, after JavaScript
        // has been enabled for the page.
        webview.loadDataWithBaseURL("", htmlString, "text/html", "UTF-8", "");
    }

    /**
     * Builds a page holding only an iframe of the embed player for the given id, full width and
     * 95% of the height, on a black background.
     */
    public String getYoutubeHtml(String youId)
    {        String html = "<iframe " +

                "class=\"youtube-player\" "+
                "style=\"background-color:rgb(0, 0, 0);border: 0; width: 100%; height:95%; padding:0px; margin:0px\" "+
                "id=\"ytplayer\" type=\"text/html\" "+
                "src=\"http://www.youtube.com/embed/"+
                youId+
                "?fs=0\" frameborder=\"0\">\n"+
                "</iframe>\n";
        return html;
    }

    public void playVideoVimeo(String videoId)
    {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {});
        String htmlString = getVimeoHtml(videoId);
        webview.loadDataWithBaseURL("", htmlString, "text/html", "UTF-8", "");
    }

    /**
     * Same iframe shape for Vimeo: the id is appended to the embed path, and the frame allows
     * fullscreen.
     */
    public String getVimeoHtml(String vimId){
        String html = "<iframe width=\"100%\" height=\"95%\" frameborder=\"0\" src=\"http://player.vimeo.com/video/" + vimId + "?portrait=0\" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>";
        return html;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void endWebView()
    {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {});
        // Replacing the page with an empty iframe unloads any embedded player, so it does not keep
        // playing after destruction.
        String html = "<iframe></iframe>";
        webview.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }

    @Override
    public void onPause(){
        super.onPause();
        // stopPlayback releases the player, so onResume gives the VideoView its URI again and
        // plays on from here.
        stoppedAt = videoView.getCurrentPosition();
        videoView.stopPlayback();
        webview.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        webview.onResume();
        // On the first resume after onCreate stoppedAt is still -1, so the playback begun there is
        // left alone. Later resumes reload the URI that stopPlayback dropped. The web players are
        // resumed by webview.onResume alone.
        if (stoppedAt >= 0 && videoView.getVisibility() == View.VISIBLE) {
            videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VideoURL")));
            videoView.seekTo(stoppedAt);
            videoView.start();
        }
    }
}
