/*
 * Shows the logged-in user's videos in a grid and handles each tile's share and play buttons.
 * onCreate sends the user to the splash screen when nobody is logged in. Otherwise MovieAdapter
 * draws one MovieItemView per entry of the user's movie list, and both click handlers read the
 * MovieInfo stored in the clicked view's tag.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.MovieInfo;
import com.solrovia.photofixapp.view.MovieItemView;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.io.UnsupportedEncodingException;

public class UserVideosActivity extends BaseActivity
{
    /*______________________________________Members_______________________________________________*/

    TopNavigationBar topNavBar;
    GridView gridVideos;

    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_videos);

        if(WZApplication.userInfo != null && WZApplication.userInfo.isLogined()){
            initLayout();
        }else {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    public void initLayout(){
        gridVideos = (GridView) findViewById(R.id.grid_videos);
        topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle(WZApplication.photographerInfo.txtMyVideo);

        gridVideos.setAdapter(new MovieAdapter());
    }
    /*_____________________________________Life feedback_______________________________________*/

    @Override protected void onResume(){
        super.onResume();
    }

    /*_________________________________Listeners__________________________________________________*/

    public void onShareVideo(View v) throws UnsupportedEncodingException{
        // Expects the clicked view's tag to be a MovieInfo; any other tag fails this cast.
        MovieInfo movie = (MovieInfo)v.getTag();

        // Share video link.
        String blacklistedApps[] = { "com.facebook.katana"};
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Only spaces are escaped: "my clip.mp4" becomes "my%20clip.mp4", and every other
        // character passes through unchanged.
        String shareBodyText = movie.path.replace(" ", "%20");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        // The chooser is built by generateCustomChooserIntent from the plain-text send intent and
        // the package list above.
        startActivity(generateCustomChooserIntent(sharingIntent, blacklistedApps));
    }

    public void onPlayVideo(View v){
        MovieInfo movie = (MovieInfo)v.getTag();
        // is_user_video makes VideoPlayerActivity read only VideoURL and play it directly,
        // ignoring the type and id extras.
        startActivity(new Intent(this, VideoPlayerActivity.class)
                .putExtra("VideoURL", movie.path)
                .putExtra("is_user_video", true));
    }

    class MovieAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Counts straight from the shared user's movie list, so each redraw reflects that list
            // as it is then.
            return WZApplication.userInfo.movies.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled tile when there is one and passes it only the position; no
            // MovieInfo is handed over here.
            MovieItemView movieView = (MovieItemView)convertView;
            if (movieView == null){
                movieView = new MovieItemView(getActivity());
            }
            movieView.setInfo(position, false);
            return movieView;
        }
    }


}
