/*
 * Shows the guest-response counts for the user's event. loadResource binds the counter views, sets
 * them to "0" and fills the labels from the shared photographer info. onResume and onRefresh start
 * GetStatisticsTask. Its callback replaces mStatistics and calls init, which writes each entry's
 * counts into the counter that matches its status code. The top-left button shares the guest-list
 * URL, and the remaining handlers open the matching guest screens or the tutorial link.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.PhotographerInfo;
import com.solrovia.photofixapp.entity.StatisticsInfo;
import com.solrovia.photofixapp.network.GetStatisticsTask;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.util.ArrayList;

public class StatisticsActivity extends BaseActivity {

    /**
     * Holds only the latest fetch; it is cleared before each refill, so repeated refreshes do not
     * pile up entries.
     */
    ArrayList<StatisticsInfo> mStatistics = new ArrayList<>();
    TextView mTvInviteCnt;
    TextView mTvResponded;
    TextView mTvMaybe;
    TextView mTvRespondCnt;
    TextView mTvWaitingCnt;
    TextView mTvNoCommingCnt;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        loadResource();
    }

    @Override
    public void onTopLeftClick(View v) {

        // Shares photographerInfo.shareguestslist as plain text through the system chooser.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = WZApplication.photographerInfo.shareguestslist;
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Guest List Url");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share Guest List Url"));
    }

    public void loadResource() {
        TopNavigationBar topBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topBar.setTitle(WZApplication.photographerInfo.txtWeddingGuests);
        mTvInviteCnt = (TextView) findViewById(R.id.tv_invites_count);
        mTvResponded = (TextView) findViewById(R.id.tv_responded);
        mTvMaybe = (TextView) findViewById(R.id.tv_maybe);
        mTvRespondCnt = (TextView) findViewById(R.id.tv_responds_count);
        mTvWaitingCnt = (TextView) findViewById(R.id.tv_waitings_count);
        mTvNoCommingCnt = (TextView) findViewById(R.id.tv_no_commings_count);
        // Counters are set to "0" only here, so a status missing from a later fetch keeps the
        // value shown before.
        mTvInviteCnt.setText("0");
        mTvResponded.setText("0");
        mTvMaybe.setText("0");
        mTvRespondCnt.setText("0");
        mTvWaitingCnt.setText("0");
        mTvNoCommingCnt.setText("0");

        setTextOfView(R.id.tv_days_left, WZApplication.photographerInfo.txtDaysLeft);
        setTextOfView(R.id.tv_invitation_settings, WZApplication.photographerInfo.txtInvetationSettings);
        setTextOfView(R.id.tv_to_invites, WZApplication.photographerInfo.txtToInvite);
        setTextOfView(R.id.tv_responds, WZApplication.photographerInfo.txtResponded);
        setTextOfView(R.id.tv_waitings, WZApplication.photographerInfo.txtWaitingResponse);
        setTextOfView(R.id.tv_not_commings, WZApplication.photographerInfo.txtNotComing);
        // Two labels share one view, one per line.
        setTextOfView(R.id.tv_video_tutorial, WZApplication.photographerInfo.txtVideoWed + "\n" + WZApplication.photographerInfo.txtTutorialWed);
        setTextOfView(R.id.tv_invitation_views, WZApplication.photographerInfo.txtInvitation + "\n" + WZApplication.photographerInfo.txtViews);
    }

    public void loadStatistics() {
        new GetStatisticsTask(this, true, new GetStatisticsTask.OnGetStatisticsListner() {
            @Override
            public void OnGetStatistics(ArrayList<StatisticsInfo> list) {
                // Replaces the contents of the existing list in place.
                mStatistics.clear();
                mStatistics.addAll(list);
                init();
            }
        }).execute();
    }

    public void init() {
        WZApplication application = (WZApplication) getApplication();
        TextView txtDaysLeft = (TextView) findViewById(R.id.txt_days_left);
        // These two values come from the shared userInfo, not from the fetched statistics list.
        txtDaysLeft.setText(String.format("%d", WZApplication.userInfo.daysLeft));

        TextView tvInvitationCount = (TextView) findViewById(R.id.tv_invitation_count);
        tvInvitationCount.setText(String.format("%d", WZApplication.userInfo.views));

        // Status 0 fills the invited count; 1 fills the responded count plus its coming and maybe
        // figures; 2 fills waiting; 3 fills not coming. Other codes are ignored, and a repeated
        // code overwrites the earlier one. For example, a status-1 entry with count 5, comming 3
        // and maybe 1 shows 5, 3 and 1.
        for (int i = 0; i < mStatistics.size(); i++) {
            StatisticsInfo statisticsInfo = mStatistics.get(i);

            if (statisticsInfo.status == 0)     //Invited
            {
                mTvInviteCnt.setText(String.format("%d", statisticsInfo.count));
            } else if (statisticsInfo.status == 1)     //Responded
            {
                mTvRespondCnt.setText(String.format("%d", statisticsInfo.count));
                mTvResponded.setText(String.format("%d", statisticsInfo.comming));
                mTvMaybe.setText(String.format("%d", statisticsInfo.maybe));
            } else if (statisticsInfo.status == 2)     //Waiting
            {
                mTvWaitingCnt.setText(String.format("%d", statisticsInfo.count));
            } else if (statisticsInfo.status == 3)     //No Coming
            {
                mTvNoCommingCnt.setText(String.format("%d", statisticsInfo.count));
            }
        }
    }

    public void onInvitationSettings(View v) {
        startActivity(new Intent(this, InviteSettingActivity.class));
    }

    public void onRefresh(View v) {
        // Runs the same fetch as onResume.
        loadStatistics();
    }

    public void onInviteView(View v) {
        startActivity(new Intent(this, InviteActivity.class));
    }

    public void onRespondView(View v) {
        startActivity(new Intent(this, RespondedActivity.class));
    }

    public void onWaitingView(View v) {
        startActivity(new Intent(this, WaitingActivity.class));
    }

    public void onNoCommingsView(View v) {
        startActivity(new Intent(this, NoCommingActivity.class));
    }

    public void onVideoTutorial(View v) {
        PhotographerInfo photographer = WZApplication.photographerInfo;
        // Opens the youtubeto address with ACTION_VIEW, which lets the system pick the app that
        // handles the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(photographer.youtubeto));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the counts after returning from the guest screens
        // this activity opens.
        loadStatistics();
    }
}
