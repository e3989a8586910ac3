/*
 * Shows the visitor list returned by GetListVisitorsStatusTask under the waiting-response title,
 * and lets the user re-invite visitors or edit one. onCreate builds the list and the title, and
 * every onResume fetches the list again. The callback refills mVisitors in place, keeps the
 * statistic and base URL, and refreshes the adapter and the title count. Re-inviting hands phone
 * and URL lists to ThanksActivity, and editing hands the visitor's fields to EditGuestActivity.
 */
package com.solrovia.photofixapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.PhotographerInfo;
import com.solrovia.photofixapp.entity.StatisticsInfo;
import com.solrovia.photofixapp.entity.VisitorInfo;
import com.solrovia.photofixapp.network.GetListVisitorsStatusTask;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.util.ArrayList;

public class WaitingActivity extends BaseActivity {

    StatisticsInfo mStatistic;
    /**
     * Shared with WaitingAdapter. It is only cleared and refilled, never replaced, so the adapter
     * keeps reading the same list.
     */
    ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo>();
    /**
     * Prefix for single re-invite links; it stays empty until the first load answers.
     */
    String mBaseUrl = "";

    WaitingAdapter mAdapter;
    ListView lvWaitings;

    TopNavigationBar mTopBar;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_waitings);

        // init runs before loadResources, and both finish before onResume starts the first load,
        // so mTopBar exists when the callback sets the title.
        init();
        loadResources();
    }

    public void loadResources(){
        final PhotographerInfo photographerInfo = WZApplication.photographerInfo;
        mTopBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        mTopBar.setTitle(photographerInfo.txtWaitingResponse);

        setTextOfView(R.id.tv_reinvite, photographerInfo.txtReinviteAll);
    }

    public void init(){
        lvWaitings = (ListView)findViewById(R.id.waiting_list);
        mAdapter = new WaitingAdapter(this);
        lvWaitings.setAdapter(mAdapter);
    }

    @Override
    public void onResume(){
        super.onResume();
        loadWaitings();
    }

    public void loadWaitings(){
        // Requests with 2L, the same value editGuest falls back to when no statistic has arrived.
        new GetListVisitorsStatusTask(this, 2L, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseUrl) {
                mStatistic = statistic;
                // A null visitor list leaves the display empty rather than keeping the previous
                // rows.
                mVisitors.clear();
                if (visitors != null){
                    mVisitors.addAll(visitors);
                }
                mBaseUrl = baseUrl;

                mAdapter.notifyDataSetChanged();

                PhotographerInfo photographerInfo = WZApplication.photographerInfo;
                // Example: a title text of "Waiting" and a count of 5 give "Waiting(5)". Without a
                // statistic, the title keeps its plain text.
                if (mStatistic != null)
                    mTopBar.setTitle(String.format("%s(%d)", photographerInfo.txtWaitingResponse, mStatistic.count));

            }
        }).execute();
    }

    @Override
    public void onTopLeftClick(View v){
        finish();
    }

    public void onReInvite(View v){
        Intent intent = new Intent(this, ThanksActivity.class);

        ArrayList<String> phones = new ArrayList<String>();
        ArrayList<String> urls = new ArrayList<String>();

        // Every visitor adds one phone and one empty URL, so both lists have the same length. The
        // type 1 extra matches the one the single re-invite sends.
        for (int i = 0; i< mVisitors.size(); i ++){
            VisitorInfo visitor = mVisitors.get(i);
            phones.add(visitor.phone);
            urls.add("");
        }
        intent.putExtra("type", 1);
        intent.putStringArrayListExtra("phones", phones);
        intent.putStringArrayListExtra("urls", urls);

        startActivity(intent);
        // The new screen opens with the move_in_up and move_out_up animations.
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    public void editGuest(VisitorInfo visitor)
    {
        Intent intent = new Intent(this, EditGuestActivity.class);
        intent.putExtra("id", visitor.id);
        intent.putExtra("name", visitor.name);
        intent.putExtra("phone", visitor.phone);
        intent.putExtra("comming", visitor.comming);
        intent.putExtra("maybe", visitor.maybe);
        // Uses the status from the last loaded statistic, or this list's status 2 when none
        // arrived.
        intent.putExtra("status", mStatistic != null ? mStatistic.status : 2L);

        startActivity(intent);
    }

    /**
     * Re-sends the invitation to a single visitor.
     */
    public void reInvite(VisitorInfo visitor){

        Intent intent = new Intent(this, ThanksActivity.class);

        ArrayList<String> phones = new ArrayList<String>();
        phones.add(visitor.phone);
        intent.putStringArrayListExtra("phones", phones);

        ArrayList<String> urls = new ArrayList<String>();
        // The link is the base URL from the last load plus the visitor's own postfix. For example,
        // base "B/" with postfix "x7" gives "B/x7".
        urls.add(mBaseUrl + visitor.postfix);

        intent.putExtra("type", 1);
        intent.putStringArrayListExtra("urls", urls);
        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);

    }
    /**
     * Display visitors list.
     */
    class WaitingAdapter extends BaseAdapter{
        private LayoutInflater inflater = null;
        Context mContext;
        public WaitingAdapter(Context context){
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            // Rows come from the shared mVisitors list by position. getItem and getItemId return
            // fixed placeholders.
            return mVisitors != null ? mVisitors.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Only newly inflated rows are passed through ResolutionSet; a recycled convertView is
            // reused as it is.
            if (v == null) {
                v = inflater.inflate(R.layout.item_statistics_waiting, null);

                ResolutionSet._instance.iterateChild(v);
            }

            final VisitorInfo visitor = mVisitors.get(position);
            TextView tvName = (TextView)v.findViewById(R.id.tv_name);
            tvName.setText(visitor.name);

            TextView tvReInvite = (TextView)v.findViewById(R.id.tv_reinvite);
            ImageView ivEdit = (ImageView)v.findViewById(R.id.iv_edit);

            TextView tvPhone = (TextView)v.findViewById(R.id.tv_phone);
            tvPhone.setText(visitor.phone);

            PhotographerInfo photographerInfo = WZApplication.photographerInfo;
            tvReInvite.setText(photographerInfo.txtReInvite);

            // Listeners are attached on every getView call, so a recycled row re-invites or edits
            // the visitor it shows now, not the one it was created for.
            tvReInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reInvite(visitor);
                }
            });

            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editGuest(visitor);
                }
            });

            return v;
        }
    }
}
