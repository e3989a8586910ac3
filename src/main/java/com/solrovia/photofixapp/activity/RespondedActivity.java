/*
 * Lists the guests who responded, with their coming and maybe counts, and lets the user edit a
 * guest or send reminders or thanks to all of them. onResume reloads the data on every visit
 * through GetListVisitorsStatusTask. Its callback replaces mVisitors, stores the statistics,
 * updates the totals and the counted title, then refreshes the adapter. The adapter and both bulk
 * actions read mVisitors directly. onCreate only binds views, and data first arrives in onResume.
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
import com.solrovia.photofixapp.entity.StatisticsInfo;
import com.solrovia.photofixapp.entity.VisitorInfo;
import com.solrovia.photofixapp.network.GetListVisitorsStatusTask;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.util.ArrayList;

public class RespondedActivity extends BaseActivity {
    TopNavigationBar mTopBar;
    TextView mTvComming,mTvMaybe;
    ListView lvRespondeds;
    RespondedAdapter mAdapter;

    /**
     * Null until a load returns statistics; the totals, the counted title and the status passed to
     * EditGuestActivity depend on it.
     */
    StatisticsInfo mStatistic;
    /**
     * Shared by the adapter and both bulk actions; it is only cleared and refilled, never
     * reassigned, so the adapter keeps reading the same list.
     */
    ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo>();
    String mBaseUrl = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_responded);

        loadResources();
        init();

    }

    public void loadResources(){
        mTopBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        mTopBar.setTitle(WZApplication.photographerInfo.txtResponded);
        setTextOfView(R.id.tv_remind, WZApplication.photographerInfo.txtRemind);
        setTextOfView(R.id.tv_say_thanks, WZApplication.photographerInfo.txtThanks);
    }

    public void init(){
        lvRespondeds = (ListView)findViewById(R.id.responded_list);
        mAdapter = new RespondedAdapter(this);
        lvRespondeds.setAdapter(mAdapter);

        mTvComming = (TextView)findViewById(R.id.tv_comming_count);
        mTvMaybe = (TextView)findViewById(R.id.tv_maybe_count);
    }

    public void loadRespondeds(){
        // Requests status 1 with the flag true; the same 1 is the fallback status in editGuest.
        new GetListVisitorsStatusTask(this, 1, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseUrl) {
                mStatistic = statistic;
                // Cleared even when visitors is null, so such a load empties the list instead of
                // keeping stale guests. The totals and title keep their previous text when
                // statistic is null.
                mVisitors.clear();
                if (visitors != null) {
                    mVisitors.addAll(visitors);
                }
                mBaseUrl = baseUrl;

                if(mStatistic != null){
                    mTvComming.setText(String.format("%d",mStatistic.comming));
                    mTvMaybe.setText(String.format("%d",mStatistic.maybe));
                    // With the text Responded and a count of 12, the title becomes Responded(12).
                    mTopBar.setTitle(String.format("%s(%d)",WZApplication.photographerInfo.txtResponded,mStatistic.count));
                }

                mAdapter.notifyDataSetChanged();
            }
        }).execute();
    }

    @Override
    public void onTopLeftClick(View view){
        finish();
    }


    /**
     * Builds parallel lists in visitor order, one phone and one empty URL per guest, so index i of
     * both refers to the same guest. Type 3 here and type 2 in onRemind are the only difference
     * between the two actions.
     */
    public void onSayThanks(View view){
        Intent intent = new Intent(this,ThanksActivity.class);
        ArrayList<String> phones = new ArrayList<String>();
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < mVisitors.size(); i++) {
            VisitorInfo vInfo = mVisitors.get(i);
            phones.add(vInfo.phone);
            urls.add("");
        }
        intent.putExtra("type", 3);
        intent.putStringArrayListExtra("phones", phones);
        intent.putStringArrayListExtra("urls", urls);
        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    /**
     * Same payload as onSayThanks but with type 2; with no visitors loaded, both lists are empty.
     */
    public void onRemind(View view){
        Intent intent = new Intent(this,ThanksActivity.class);
        ArrayList<String> phones = new ArrayList<String>();
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < mVisitors.size(); i++) {
            VisitorInfo vInfo = mVisitors.get(i);
            phones.add(vInfo.phone);
            urls.add("");
        }
        intent.putExtra("type", 2);
        intent.putStringArrayListExtra("phones", phones);
        intent.putStringArrayListExtra("urls", urls);
        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    /**
     * Passes the guest's fields by value. The edit screen takes its status from the latest loaded
     * statistics, or this list's status 1 when none arrived.
     */
    public void editGuest(VisitorInfo visitor) {
        Intent i = new Intent(this, EditGuestActivity.class);
        i.putExtra("id", visitor.id);
        i.putExtra("name", visitor.name);
        i.putExtra("phone", visitor.phone);
        i.putExtra("comming", visitor.comming);
        i.putExtra("maybe", visitor.maybe);
        i.putExtra("status", mStatistic != null ? mStatistic.status : 1L);
        startActivity(i);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Loading on each resume refreshes the list after returning from EditGuestActivity or
        // ThanksActivity.
        loadRespondeds();
    }

    class RespondedAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context mContext;

        public RespondedAdapter(Context c){
            mContext = c;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Row count follows mVisitors, which is empty until the first load returns.
            return mVisitors != null ? mVisitors.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound from mVisitors by position in getView rather than through getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // New rows are inflated without a parent and scaled once through ResolutionSet;
                // recycled rows skip this step.
                v = inflater.inflate(R.layout.item_statistics_responded, null);
                ResolutionSet._instance.iterateChild(v);
            }

            // visitor is final so the edit listener below captures this row's guest; each bind
            // sets a new listener, replacing the one from the row's previous position.
            final VisitorInfo visitor = mVisitors.get(position);
            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            tvName.setText(visitor.name);
            ImageView ivEdit = (ImageView) v.findViewById(R.id.iv_edit);

            TextView tvPhone = (TextView) v.findViewById(R.id.tv_phone);
            tvPhone.setText(visitor.phone);
            TextView tvComming = (TextView) v.findViewById(R.id.tv_comming);
            tvComming.setText(String.format("%d", visitor.comming));

            TextView tvMaybe = (TextView) v.findViewById(R.id.tv_maybe);
            tvMaybe.setText(String.format("%d", visitor.maybe));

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
