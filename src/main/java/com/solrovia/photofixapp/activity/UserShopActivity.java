/*
 * Shows the shop for a logged-in user: a vertical list of product groups and, above it, a
 * horizontal strip holding the categories of the group marked main. onCreate checks the login,
 * binds the views and calls initLayout, which sets up the top bar and starts refreshGroups. That
 * request's result goes to invalidateLayouts, which takes the first main group, asks for its
 * categories and hands the remaining groups to GroupsRvAdapter. The categories answer arrives
 * later and either installs CategoriesRvAdapter or, when there is one group with one category,
 * opens UserShopPrintActivity directly and closes this screen. mMainGroup, mRvCategories and
 * mTvMainGroup are shared between these callbacks and the category rows.
 */
package com.solrovia.photofixapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.CategoryInfo;
import com.solrovia.photofixapp.entity.GroupInfo;
import com.solrovia.photofixapp.network.GetProductCategoriesByGroupTask;
import com.solrovia.photofixapp.network.GetProductGroupsTask;
import com.solrovia.photofixapp.utils.DividerItemDecoration;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.AspectImageView;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.Iterator;

public class UserShopActivity extends BaseActivity
{
    TopNavigationBar topNavigationBar;

    /**
     * The group whose categories fill the strip. invalidateLayouts sets it before requesting those
     * categories, so category clicks and the direct jump can read its id. It stays null when no
     * group is marked main.
     */
    private GroupInfo mMainGroup;

    private RecyclerView mRvCategories;
    private RecyclerView mRvGroups;
    private TextView     mTvMainGroup;

    /*______________________________________Lyfe feedback__________________________________________*/

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // English uses the left-to-right layout and any other language gets the mirrored _rtl
        // layout; initLayout and GroupsRvAdapter make the same choice.
        if(WZApplication.photographerInfo.isEnglishVersion())
        {
            setContentView(R.layout.activity_shop);
        } else {
            setContentView(R.layout.activity_shop_rtl);
        }

        // Without a logged-in user no views are bound: the task is cleared and the splash screen
        // started, so none of the shop setup runs.
        if(WZApplication.userInfo != null && WZApplication.userInfo.isLogined()){
            topNavigationBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);

            mRvCategories = (RecyclerView)findViewById(R.id.rv_categories);
            // The category strip scrolls sideways, and each of its tiles takes its width from this
            // view's measured width (see CategoriesRvAdapter.ViewHolder).
            mRvCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            mRvGroups = (RecyclerView)findViewById(R.id.rv_groups);
            mRvGroups.setLayoutManager(new LinearLayoutManager(this));
            mRvGroups.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

            mTvMainGroup = (TextView)findViewById(R.id.tv_description);

            initLayout();
        }else {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    public void initLayout()
    {
        topNavigationBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        // The back arrow and drawer icon swap sides with the reading direction, and both are
        // tinted with the title font colour.
        if (WZApplication.photographerInfo.isEnglishVersion())
        {
            topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        }

        topNavigationBar.setTitle(WZApplication.photographerInfo.txtTitleShop);

        // Calls the top-left handler directly with a null view, so whatever handles it must not
        // rely on the view argument.
        onTopLeftClick(null);

        refreshGroups();
    }

    public void refreshGroups()
    {
        // The result comes back through the listener. A null list leaves both lists untouched.
        new GetProductGroupsTask(this, true, new GetProductGroupsTask.OnGetProductGroupsListener()
        {
            @Override public void onResponse(ArrayList<GroupInfo> groupInfos)
            {
                if(groupInfos != null)
                {
                    invalidateLayouts(groupInfos);
                }
            }
        }).execute();
    }

    /**
     * Closes the shop whichever icon the current layout shows on the right.
     */
    @Override public void onTopRightClick(View v)
    {
        finish();
    }

    /*___________________________________On Resume_________________________________________________*/

    @Override public void onResume()
    {
        super.onResume();
        application.handleScreenTrackingAnalytics("UserShop");
    }

    /*___________________________________Business Logic_____________________________________________*/

    /**
     * Called on refreshGroups() successed.
     *
     * @param groups Groups to refresh layouts.
     */
    private void invalidateLayouts(final ArrayList<GroupInfo> groups)
    {
        // Counted before the main group is removed below, so it is the full number of groups
        // received. With [main] alone it is 1; with [main, other] it is 2, even though only one
        // group is then listed.
        final int groupSize = groups.size();
        for(Iterator<GroupInfo> iterator = groups.iterator(); iterator.hasNext();)
        {
            GroupInfo group = iterator.next();

            // Only the first group marked main is used; any later main group stays in the list as
            // an ordinary group.
            if(!group.isMain()){
                continue;
            }

            mMainGroup = group;

            mTvMainGroup.setText(group.name);

            // The request is asynchronous, so the groups list below is installed first, and this
            // callback fills the strip or leaves the screen afterwards.
            new GetProductCategoriesByGroupTask(UserShopActivity.this, true, group.id,
                    new GetProductCategoriesByGroupTask.OnGetProductCategoriesListener()
                    {
                        @Override public void onResponse(ArrayList<CategoryInfo> categories)
                        {
                            if(categories != null)
                            {
                                // Example: one group in total whose only category comes back opens
                                // that category's print screen and finishes this one. One group
                                // with two categories, or two groups with one category, shows the
                                // strip instead.
                                if(groupSize == 1 && categories.size() == 1)
                                {
                                    // Directly move to shop print screen.
                                    moveToShopPrintActivity(getActivity(), mMainGroup.id, categories.get(0).id);
                                    finish();
                                }else {
                                    // Invalidate categories CardView.
                                    mRvCategories.setAdapter(new CategoriesRvAdapter(getActivity(), categories));
                                }
                            }
                        }
                    }).execute();

            iterator.remove(); // Remove main group since main groups' categories are shown in recycler view.
            // Removing through the iterator and then leaving the loop at once means iteration
            // never continues on the changed list. The same list object, now without the main
            // group, is what GroupsRvAdapter keeps.
            break;
        }

        // When no group is main, every group is listed and the category strip keeps no adapter.
        mRvGroups.setAdapter(new GroupsRvAdapter(getActivity(), groups));  // Invalidate groups recycler view.
    }

    /*_____________________________________Actions__________________________________________________*/

    public void onMoveNextItem(View view)
    {
        if(mRvCategories != null && mRvCategories.getAdapter() != null)
        {
            // Scrolls the category strip to its end. A strip without categories yet, as when no
            // group is main, has no adapter and stays as it is.
            mRvCategories.getLayoutManager().scrollToPosition(mRvCategories.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * The group-id extra key is the same one GroupsRvAdapter's moveToShopPrint uses. This call
     * also passes the category id.
     */
    private void moveToShopPrintActivity(Context context, long groupId, long categoryId)
    {
        Intent intent = new Intent(context, UserShopPrintActivity.class);
        intent.putExtra(UserShopPrintActivity.EXTRA_GROUP_ID, groupId);
        intent.putExtra(UserShopPrintActivity.EXTRA_MOVE_TO_CATEGORY_ID, categoryId);
        startActivity(intent);
    }

    /**
     * Lists the non-main groups. Each row opens UserShopPrintActivity with the group id only,
     * unlike the category tiles, which also pass a category id.
     */
    private class GroupsRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private final Context mContext;
        private final ArrayList<GroupInfo> mGroups;

        /*________________________________Life Feedback__________________________________*/

        GroupsRvAdapter(Context context, ArrayList<GroupInfo> groups)
        {
            mContext = context;
            mGroups = groups;
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            int layoutId = R.layout.item_shop_group;
            if(!WZApplication.photographerInfo.isEnglishVersion())
            {
                layoutId = R.layout.item_shop_group_rtl;
            }

            View view;

            view = LayoutInflater.
                    from(mContext)
                    .inflate(layoutId, parent, false);

            // Each newly inflated row is passed to ResolutionSet once; rebinding a recycled row
            // does not repeat this.
            ResolutionSet._instance.iterateChild(view);
            return new ViewHolder(view);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ViewHolder viewHolder = (ViewHolder)holder;
            viewHolder.bind(mGroups.get(position));
        }

        @Override public int getItemCount()
        {
            // A null list counts as empty.
            return mGroups == null ? 0 : mGroups.size();
        }

        /*_________________________________View Holder___________________________________________*/

        class ViewHolder extends RecyclerView.ViewHolder
        {
            private final TextView tvDescription;
            private final ImageView ivGroup;
            private final Button btnGroup;

            ViewHolder(View view)
            {
                super(view);

                tvDescription = (TextView)view.findViewById(R.id.tv_group_description);
                ivGroup = (ImageView)view.findViewById(R.id.iv_group);
                btnGroup = (Button)view.findViewById(R.id.btn_group);
            }

            void bind(final GroupInfo group)
            {
                // Picasso scales the image to the ImageView's size and crops the centre, so images
                // of any shape fill the tile.
                Picasso.with(mContext)
                        .load(group.imageURL)
                        .fit()
                        .centerCrop()
                        .into(ivGroup);

                tvDescription.setText(group.description);
                btnGroup.setText(group.name);

                // Set listeners
                btnGroup.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View view)
                    {
                        moveToShopPrint(group);
                    }
                });

                // The image opens the same screen as the button. Both listeners are set anew on
                // every bind, so a recycled row always opens the group it currently shows.
                ivGroup.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        moveToShopPrint(group);
                    }
                });
            }

            private void moveToShopPrint(GroupInfo group)
            {
                // Sends only the group id, without the category extra that moveToShopPrintActivity
                // adds.
                Intent intent = new Intent(getActivity(), UserShopPrintActivity.class);
                intent.putExtra(UserShopPrintActivity.EXTRA_GROUP_ID, group.id);
                startActivity(intent);
            }
        }
    }

    /**
     * Fills the horizontal strip with the main group's categories. Tapping a tile opens the print
     * screen for that group and category.
     */
    private class CategoriesRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private final Context mContext;
        private final ArrayList<CategoryInfo> mCategories;

        /*________________________________Life Feedback__________________________________*/

        CategoriesRvAdapter(Context context, ArrayList<CategoryInfo> categories)
        {
            mContext = context;
            mCategories = categories;
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            View view = LayoutInflater.
                    from(mContext)
                    .inflate(R.layout.item_product_category, parent, false);

            ResolutionSet._instance.iterateChild(view);
            return new ViewHolder(view);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ViewHolder viewHolder = (ViewHolder)holder;
            viewHolder.bind(mCategories.get(position));
        }

        @Override public int getItemCount()
        {
            return mCategories == null ? 0 : mCategories.size();
        }

        /*_________________________________View Holder___________________________________________*/

        class ViewHolder extends RecyclerView.ViewHolder
        {
            private final AspectImageView ivCategory;
            private final TextView tvCategory;

            ViewHolder(View view)
            {
                super(view);

                ivCategory = (AspectImageView)view.findViewById(R.id.iv_category);
                tvCategory = (TextView)view.findViewById(R.id.tv_category);

                // Each tile is sized when its holder is created, from the strip's measured size at
                // that moment. Width is a third of the strip; height is the strip height minus one
                // and a half times the main-group title height. Example: a 900×400 px strip with a
                // 40 px title gives 300×340 tiles, three across.
                View container = view.findViewById(R.id.layout_container);
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.width = mRvCategories.getWidth() / 3;
                layoutParams.height = (int)(mRvCategories.getHeight() - mTvMainGroup.getHeight() * 1.5);

                container.setLayoutParams(layoutParams);

                // The listener is set once per holder, so it looks up the category by
                // getAdapterPosition() at click time instead of capturing one. mMainGroup is
                // already set, because the strip only gets this adapter after a main group was
                // found.
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View view)
                    {
                        moveToShopPrintActivity(getActivity(), mMainGroup.id,
                                mCategories.get(getAdapterPosition()).id);
                    }
                });
            }

            void bind(CategoryInfo category)
            {
                tvCategory.setText(category.name);

                PicassoLoader.loadImage(CategoriesRvAdapter.this.mContext, ivCategory, category.imageURL, null, true, true);
            }
        }
    }
}
