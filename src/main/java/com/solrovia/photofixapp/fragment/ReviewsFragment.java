/*
 * Shows a photographer's reviews as one list whose first row is a profile header and whose other
 * rows are one review each, all read from WZApplication.photographerInfo. onCreateView takes the
 * shared reviews list, initLayout attaches the inner adapter, and the adapter builds each row on
 * demand. It picks left-to-right or _rtl layouts by isEnglishVersion. The header's add-review
 * button reports to this fragment's onClick, which calls MainActivity.onAddReview, so the fragment
 * must be hosted by MainActivity.
 */
package com.solrovia.photofixapp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.activity.MainActivity;
import com.solrovia.photofixapp.entity.ReviewInfo;
import com.solrovia.photofixapp.utils.GlobalFunc;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.DRMCircleImageView;

import java.util.ArrayList;

public class ReviewsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView listReviews;
    /**
     * Holds the same list object as photographerInfo.reviews, not a copy, so rows are built from
     * that list's current contents; null makes the whole list empty, header included.
     */
    ArrayList<ReviewInfo> reviews;

    int folderIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_gallery, null);
        reviews = WZApplication.photographerInfo.reviews;
        initLayout(v);
        return v;
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    /**
     * Called once from onCreateView with the inflated root; the adapter reads reviews only when
     * rows are requested, so reviews must be assigned before this runs.
     */
    public void initLayout(View v){
        listReviews = (ListView) v.findViewById(R.id.list_galleries);

        ReviewsAdapter adapter = new ReviewsAdapter(getActivity());

        listReviews.setOnItemClickListener(this);
        listReviews.setAdapter(adapter);
    }

    /**
     * Only the header's add-review button uses this fragment as click listener; getActivity() is
     * cast to MainActivity, so any other host activity throws ClassCastException on that tap.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_review){
            ((MainActivity) getActivity()).onAddReview();
        }
    }

    public void onImageSelected(View v){
        Pair<Integer, Integer> param = (Pair<Integer, Integer>) v.getTag();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Adapter with one extra leading row: position 0 is the header and each position p from 1 up
     * shows reviews.get(p - 1).
     */
    class ReviewsAdapter extends BaseAdapter {
        Context mContext;

        private LayoutInflater inflater=null;

        public ReviewsAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // Adds one for the header, so three reviews give a count of 4 and an empty non-null
            // list still shows the header alone.
            return reviews != null?reviews.size()+1:0;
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
            // convertView is ignored and a fresh row is inflated on every call; the adapter
            // reports a single view type, so a recycled view could be a header handed to a body
            // position or the reverse.
            View v = null;

            if (position == 0){
                if (WZApplication.photographerInfo.isEnglishVersion()) {
                    v = inflater.inflate(R.layout.item_review_header, null);
                }else{
                    v = inflater.inflate(R.layout.item_review_header_rtl, null);
                }

                // Runs on each freshly inflated row before its children are looked up and filled.
                ResolutionSet._instance.iterateChild(v);

                TextView txtName = (TextView) v.findViewById(R.id.tv_name);
                txtName.setText(WZApplication.photographerInfo.name);

                TextView txtReviewCnt = (TextView) v.findViewById(R.id.tv_reviewCnt);
                // Counts reviews without the header row, e.g. three reviews and a txtUsers of
                // users give "( 3 users)".
                txtReviewCnt.setText(String.format("( %d %s)", reviews.size(), WZApplication.photographerInfo.txtUsers));

                TextView btnAddReview = (TextView) v.findViewById(R.id.btn_add_review);
                txtReviewCnt.setTextColor(WZApplication.photographerInfo.reviewTextColor);
                btnAddReview.setText(WZApplication.photographerInfo.txtAddReview);
                btnAddReview.setOnClickListener(ReviewsFragment.this);

                TextView txtAddress = (TextView) v.findViewById(R.id.tv_address_street);
                // The address shows only when non-null and non-empty; otherwise its view is
                // removed from layout.
                if (WZApplication.photographerInfo.address != null && !WZApplication.photographerInfo.address.equals("")) {
                    txtAddress.setText(WZApplication.photographerInfo.address);
                }else{
                    txtAddress.setVisibility(View.GONE);
                }

                TextView txtDescription = (TextView) v.findViewById(R.id.tv_description);
                // An empty description collapses the profile block: the separator is hidden but
                // keeps its space, and the description, address and name are removed, leaving
                // count, rating and add-review button.
                if (!WZApplication.photographerInfo.description.equals("")) {
                    txtDescription.setText(WZApplication.photographerInfo.description);
                }else {
                    View seperater = v.findViewById(R.id.item_review_header_seperater);
                    seperater.setVisibility(View.INVISIBLE);
                    txtDescription.setVisibility(View.GONE);
                    txtAddress.setVisibility(View.GONE);
                    txtName.setVisibility(View.GONE);
                }

                TextView txtReviews = (TextView) v.findViewById(R.id.tv_txtReviews);
                txtReviews.setText(WZApplication.photographerInfo.txtReviews);

                TextView txtAverage = (TextView) v.findViewById(R.id.tv_average);
                txtAverage.setText(WZApplication.photographerInfo.avgRating);

                RatingBar rateBar = (RatingBar) v.findViewById(R.id.rate);
                // Tints by layer index: layers 2 and 1 (filled and secondary stars) take
                // reviewTextColor and layer 0, the empty-star background, turns gray; the bar's
                // progress drawable must be a LayerDrawable with at least three layers.
                LayerDrawable stars = (LayerDrawable) rateBar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(WZApplication.photographerInfo.reviewTextColor, PorterDuff.Mode.SRC_IN);
                stars.getDrawable(1).setColorFilter(WZApplication.photographerInfo.reviewTextColor, PorterDuff.Mode.SRC_IN);
                stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                // avgRating is text, so it is parsed here; "4.5" fills four and a half stars,
                // while a non-numeric value is logged, leaves the bar at its inflated rating, and
                // still shows as raw text above.
                try{
                    rateBar.setRating(Float.parseFloat(WZApplication.photographerInfo.avgRating));
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                txtReviewCnt.setTextColor(WZApplication.photographerInfo.reviewTextColor);

                // A null drawable leaves the layout's background; View.setBackground exists only
                // from API 16, so older devices keep it too.
                Drawable btnAddReviewBack = GlobalFunc.getDrawableWithColor(getActivity(), R.drawable.add_review_button, WZApplication.photographerInfo.reviewTextColor);
                if (btnAddReviewBack != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        btnAddReview.setBackground(btnAddReviewBack);
                    }
                }

                btnAddReview.setTextColor(WZApplication.photographerInfo.reviewTextColor);

                txtDescription.setTextColor(WZApplication.photographerInfo.fontColor);
                txtReviews.setTextColor(WZApplication.photographerInfo.reviewTextColor);
                txtAddress.setTextColor(WZApplication.photographerInfo.fontColor);
                txtAverage.setTextColor(WZApplication.photographerInfo.reviewTextColor);
                txtName.setTextColor(WZApplication.photographerInfo.fontColor);

            }else {
                if (WZApplication.photographerInfo.isEnglishVersion()) {
                    v = inflater.inflate(R.layout.item_review_body, null);
                }else{
                    v = inflater.inflate(R.layout.item_review_body_rtl, null);
                }

                ResolutionSet._instance.iterateChild(v);

                // The whole body bind is guarded, so an out-of-range position or a missing view
                // logs the error and still returns the partly filled row.
                try {
                    ReviewInfo review = reviews.get(position-1);
                    RatingBar rate = (RatingBar) v.findViewById(R.id.rate);
                    rate.setRating(review.rating);
                    LayerDrawable stars = (LayerDrawable) rate.getProgressDrawable();
                    stars.getDrawable(2).setColorFilter(WZApplication.photographerInfo.reviewTextColor, PorterDuff.Mode.SRC_IN);
                    stars.getDrawable(1).setColorFilter(WZApplication.photographerInfo.reviewTextColor, PorterDuff.Mode.SRC_IN);
                    stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

                    TextView name = (TextView) v.findViewById(R.id.tv_name);
                    name.setText(review.name);
                    name.setTextColor(WZApplication.photographerInfo.reviewColor);

                    TextView time = (TextView) v.findViewById(R.id.tv_time);
                    time.setText(review.postDate);
                    time.setTextColor(WZApplication.photographerInfo.reviewTextColor);

                    TextView description = (TextView) v.findViewById(R.id.tv_description);
                    // Review text is rendered as HTML with a link movement method so its anchors
                    // can be tapped; null or empty text gives a blank field.
                    description.setMovementMethod(LinkMovementMethod.getInstance());
                    if (review.review != null && !review.review.equals("")) {
                        description.setText(Html.fromHtml(review.review));
                    }else description.setText("");
                    description.setTextColor(WZApplication.photographerInfo.reviewTextColor);

                    TextView view = (TextView) v.findViewById(R.id.tv_date);
                    DRMCircleImageView image = (DRMCircleImageView) v.findViewById(R.id.iv_photo);

                    // Picasso loads the reviewer's photo asynchronously with the logo as
                    // placeholder; with no image the view keeps what the layout sets.
                    if (review.image != null) {
                        Picasso.with(mContext).load(review.image).placeholder(R.drawable.ic_logo).into(image);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }

            }


            return v;
        }


    }
}
