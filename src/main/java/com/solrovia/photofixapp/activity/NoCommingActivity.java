/*
 * Lists the visitors that GetListVisitorsStatusTask returns for status 3 and opens
 * EditGuestActivity for one of them. onCreate builds the list and its adapter in init, then titles
 * the bar in loadResources. Each onResume runs the task again, and its callback refills the shared
 * mVisitors list that the inner adapter reads. When a statistic arrives, the callback also adds
 * its count to the title. Tapping a row's edit icon passes that row's visitor to editGuest.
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

public class NoCommingActivity extends BaseActivity {

	TopNavigationBar mTopBar;
	ListView lvNoCommingList;

	/**
	 * Stays null until a task callback delivers a statistic. The title update and editGuest's
	 * status extra both read it.
	 */
	StatisticsInfo mStatistic;
	/**
	 * This list instance is only cleared and refilled, never replaced, so the inner adapter always
	 * sees its current contents.
	 */
	ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo>();
	NoCommingAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_not_comming);
		init();
		this.loadResources();
	}

	public void loadResources() {
		PhotographerInfo info = WZApplication.photographerInfo;

		// Top Navigation Bar
		mTopBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		mTopBar.setTitle(info.txtNotComing);
	}
	
	public void init() {
		lvNoCommingList = (ListView) findViewById(R.id.not_comming_list);
		mAdapter = new NoCommingAdapter(this);
		lvNoCommingList.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched again each time the screen comes back to the foreground, including
		// on return from EditGuestActivity.
		this.loadNoCommings();
	}

	public void loadNoCommings() {
		// The 3 passed here is the same value editGuest falls back to as the status extra.
		new GetListVisitorsStatusTask(this, 3, true,
				new GetListVisitorsStatusTask.OnGetVisitorsListner() {

					@Override
					public void OnGetVisitors(StatisticsInfo statistic,
							ArrayList<VisitorInfo> visitors, String baseUrl) {
						mStatistic = statistic;
						// Clearing before adding keeps the same list instance. A null result
						// leaves the list empty instead of showing the previous rows.
						mVisitors.clear();
						if (visitors != null)
							mVisitors.addAll(visitors);
						mAdapter.notifyDataSetChanged();

						// With a count of 5, the title becomes the not-coming text followed by
						// "(5)". Without a statistic, the title set in loadResources stays as it
						// was.
						if (mStatistic != null) {
							PhotographerInfo info = WZApplication.photographerInfo;
							mTopBar.setTitle(String
									.format("%s(%d)", info.txtNotComing,
											mStatistic.count));
						}
					}
				}).execute();
	}

	@Override
	public void onTopLeftClick(View v) {
		finish();
	}

	public void onSendAll(View v) {

	}

	class NoCommingAdapter extends BaseAdapter {

		Context mContext;
		private LayoutInflater inflater = null;

		public NoCommingAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mVisitors != null ? mVisitors.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getView reads mVisitors by position directly, so these placeholder item and id
			// values are never used by this screen.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and passed through ResolutionSet only once. A recycled
			// convertView is rebound without being scaled again.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_statistics_not_comming, null);
				ResolutionSet._instance.iterateChild(convertView);
			}

			final VisitorInfo visitor = mVisitors.get(position);

			final TextView tvName = ((TextView) convertView
					.findViewById(R.id.tv_name));
			tvName.setText(visitor.name);

			final ImageView ivEdit = (ImageView) convertView
					.findViewById(R.id.iv_edit);
			final TextView tvPhone = ((TextView) convertView
					.findViewById(R.id.tv_phone));
			tvPhone.setText(visitor.phone);

			// The listener is replaced on every bind, so a recycled row edits the visitor at its
			// current position rather than the one it was first built for.
			ivEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editGuest(visitor);
				}
			});

			return convertView;
		}

	}
	/**
	 * The status extra comes from the last statistics received, or is this list's status 3 when none
	 * arrived. It never comes from the visitor.
	 */
	public void editGuest(VisitorInfo visitor){
		Intent intent = new Intent(NoCommingActivity.this, EditGuestActivity.class);
		intent.putExtra("id", visitor.id);
		intent.putExtra("name", visitor.name);
		intent.putExtra("phone", visitor.phone);
		intent.putExtra("comming", visitor.comming);
		intent.putExtra("maybe", visitor.maybe);
		intent.putExtra("status", mStatistic != null ? mStatistic.status : 3L);
		startActivity(intent);
	}
}
