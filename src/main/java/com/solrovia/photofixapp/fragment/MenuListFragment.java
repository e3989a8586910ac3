/*
 * Builds the app's side menu from the shared user and photographer state in WZApplication, and
 * sends each row tap to a screen, a dialog or an intent. setMenuItems turns that state into an
 * ordered list of integer row types, and the inner adapter turns each type back into an inflated
 * row with its title, icon and click handler. Folder and product rows carry no index of their own,
 * so getView derives it from the row position. That position depends on the order in which
 * setMenuItems adds rows and on the two expansion flags. onAttach must run before setMenuItems
 * because it sets the open folder, the open product and which groups start expanded; tapping a
 * group flips its flag and rebuilds the whole list.
 */
package com.solrovia.photofixapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.activity.AlbumStyleActivity;
import com.solrovia.photofixapp.activity.BaseActivity;
import com.solrovia.photofixapp.activity.CreateDesignAlbumActivity;
import com.solrovia.photofixapp.activity.MainActivity;
import com.solrovia.photofixapp.activity.NotificationsActivity;
import com.solrovia.photofixapp.activity.QuickAlbumSlideShowActivity;
import com.solrovia.photofixapp.activity.RatingActivity;
import com.solrovia.photofixapp.activity.StatisticsActivity;
import com.solrovia.photofixapp.activity.UserCartActivity;
import com.solrovia.photofixapp.activity.UserGalleryActivity;
import com.solrovia.photofixapp.activity.UserShopActivity;
import com.solrovia.photofixapp.activity.UserVideosActivity;
import com.solrovia.photofixapp.dialog.HintShareDlg;
import com.solrovia.photofixapp.network.CompleteProductTask;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.util.ArrayList;

public class MenuListFragment extends Fragment {

    /**
     * Row type codes stored in menuItems; only their distinctness matters, since getView compares
     * them for equality and the switch dispatches on them.
     */
    static final int TYPE_FOLDER_GROUP = 0;
    static final int TYPE_FOLDER_ITEM = 1;
    static final int TYPE_PRODUCT_GROUP = 2;
    static final int TYPE_PRODUCT_ITEM = 3;
    static final int TYPE_MY_VIDEO = 4;
    static final int TYPE_PHOTOGRAPHER = 5;
    static final int TYPE_ALBUM_STYLE = 6;
    static final int TYPE_NOTIFICATIONS = 7;
    static final int TYPE_STATISTICS = 8;
    static final int TYPE_PHOTOGRAPHER_RATE = 9;
    static final int TYPE_SHARE_APP = 10;
    static final int TYPE_MY_CART = 11;
    static final int TYPE_FINISH_SELECTION = 12;
    static final int TYPE_LOGOUT = 13;
    static final int TYPE_MY_SHOP = 14;
    static final int TYPE_QUICK_ALBUM = 15;
    static final int TYPE_CONTACT_US = 16;
    static final int TYPE_FORCE_FINISH_SELECTION = 17;
    static final int TYPE_EMAIL_SUPPORT = 18;


    ListView lvMenu;
    BaseActivity mActivity;
    /**
     * Holds one type code per visible row, in display order; folder and product sub rows repeat
     * the same code, so only a row's position tells them apart.
     */
    ArrayList<Integer> menuItems = new ArrayList<>();
    MenuAdapter mMenuAdapter = new MenuAdapter();
    /**
     * Expansion flags of the folder and product groups; onAttach sets their starting values from
     * the host screen, and each group tap flips them.
     */
    boolean isFolderExapned = false;
    boolean isProductsExpanded = false;
    /**
     * The folder and product open in the host gallery screen, or -1 when none is; the matching sub
     * row shows its selection marker, and tapping that row again starts no new screen.
     */
    int folderIndex = -1;
    int productIndex = -1;
    /**
     * Number of folder sub rows: the folder count, plus one extra album entry when there is more
     * than one folder, so 3 folders give 4 rows. A value of 1 means a single folder drawn as a
     * plain row with no sub rows.
     */
    int foldersCount = 0;
    TextView mName;
    ImageView mPhoto;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated without a parent, so the layout root's own layout parameters are
        // not applied.
        View v = inflater.inflate(R.layout.fragement_menu, null);
        lvMenu = (ListView) v.findViewById(R.id.lv_menus);
        // A fresh adapter is made for each created view; it reads menuItems directly, so the
        // notifyDataSetChanged call in setMenuItems reaches the adapter the list currently holds.
        mMenuAdapter = new MenuAdapter();
        lvMenu.setAdapter(mMenuAdapter);
        mPhoto = (ImageView) v.findViewById(R.id.iv_photo);
        mName = (TextView) v.findViewById(R.id.tv_name);
        // The logo is loaded only when a URL is set; otherwise the image declared in the layout
        // stays. Picasso shows ic_logo while the download is in progress.
        if (!WZApplication.photographerInfo.logo.isEmpty()) {
            Picasso.with(getActivity()).load(WZApplication.photographerInfo.logo).placeholder
                    (R.drawable.ic_logo).into(mPhoto);
        }
        mName.setText(WZApplication.photographerInfo.name);
        ResolutionSet._instance.iterateChild(v);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity or this cast throws ClassCastException; every click
        // handler below calls showContent on it.
        mActivity = (BaseActivity) activity;
        // Only the gallery screen reports an open folder or product; on any other host both are
        // -1, so both groups start collapsed and no sub row is marked.
        if (mActivity instanceof UserGalleryActivity) {
            folderIndex = ((UserGalleryActivity) mActivity).getFolderIndex();
            productIndex = ((UserGalleryActivity) mActivity).getProductIndex();
        } else folderIndex = productIndex = -1;
        // A group starts expanded exactly when its index is set, so the sub row of the current
        // item is visible on entry.
        this.isFolderExapned = (folderIndex > -1);
        this.isProductsExpanded = (productIndex > -1);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume so that it reflects user state changed on other
        // screens, such as a finished selection removing the products group.
        setMenuItems();
    }

    /**
     * The order of additions is a contract with getView. The folder group must sit at position 0
     * and the product group must follow the folder sub rows directly, because folder and product
     * indexes are computed from positions. Rows that need a logged-in user are added only then;
     * the others depend only on their flags.
     */
    public void setMenuItems() {
        menuItems.clear();
        /** Folders **/
        if (WZApplication.userInfo.isLogined()) {
            menuItems.add(TYPE_FOLDER_GROUP);
            foldersCount = WZApplication.userInfo.images.size();
            // The extra row stands for the whole album; getView titles it with txtAlbum because
            // its index equals images.size().
            if (foldersCount > 1) foldersCount++;
            // With one folder or none, no sub rows are added even when the flag is set; the
            // foldersCount == 1 branch of the product index calculation relies on this.
            if (isFolderExapned && foldersCount > 1) for (int i = 0; i < foldersCount; i++) {
                menuItems.add(TYPE_FOLDER_ITEM);
            }
            /** Product **/
            if (!WZApplication.userInfo.hasFinishedSelection()) {
                menuItems.add(TYPE_PRODUCT_GROUP);
                if (isProductsExpanded) for (int i = 0; i < WZApplication.userInfo.products.size();
                     i++) {
                    menuItems.add(TYPE_PRODUCT_ITEM);
                }
            }
            /** MyVideos **/
            if (!WZApplication.userInfo.movies.isEmpty()) {
                menuItems.add(TYPE_MY_VIDEO);
            }
        }
        if (WZApplication.photographerInfo.availablePhotographer())
            menuItems.add(TYPE_PHOTOGRAPHER);
        if (WZApplication.userInfo.isLogined() && WZApplication.userInfo.showTheme == 1)
            menuItems.add(TYPE_ALBUM_STYLE);
        menuItems.add(TYPE_NOTIFICATIONS);
        // The rating row is shown for every isbussinessCard value except 2.
        if (WZApplication.photographerInfo.isbussinessCard != 2) {
            menuItems.add(TYPE_PHOTOGRAPHER_RATE);
        }
        // Statistics depends only on allowInvitation, not on the login state.
        if (WZApplication.userInfo.allowInvitation == 1) menuItems.add(TYPE_STATISTICS);

        // The cart appears with either the store or the quick album feature, while the shop needs
        // both the store and showShop.
        if (WZApplication.userInfo.isLogined() && (WZApplication.userInfo.showStore == 1 || WZApplication.userInfo.isFeatureQuickAlbumEnable()))
            menuItems.add(TYPE_MY_CART);
        if (WZApplication.userInfo.isLogined() && WZApplication.userInfo.showStore == 1 &&
                WZApplication.userInfo.showShop)
            menuItems.add(TYPE_MY_SHOP);
        if (!TextUtils.isEmpty(WZApplication.photographerInfo.sapakPhone))
            menuItems.add(TYPE_CONTACT_US);

        if (WZApplication.userInfo.quickAlbumEnable) menuItems.add(TYPE_QUICK_ALBUM);

        if (!TextUtils.isEmpty(WZApplication.photographerInfo.emailSupport))
            menuItems.add(TYPE_EMAIL_SUPPORT);


        if (WZApplication.userInfo.isLogined() && (WZApplication.userInfo.isFeatureMoodBoardEnable() ||
                WZApplication.userInfo.isFeatureNormalSelectionEnable()))
            menuItems.add(TYPE_FINISH_SELECTION);

        // One row serves both login and logout; getView picks the layout from the login state when
        // it draws the row.
        if (WZApplication.photographerInfo.availableLoginButton()) menuItems.add(TYPE_LOGOUT);

        // Without this call the list keeps drawing the old row count and types.
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * With no folders the flag is forced off, so an empty group never stays open; the rebuild also
     * redraws the arrow state.
     */
    public void onFolderGroupClicked() {
        isFolderExapned = !isFolderExapned;
        if (WZApplication.userInfo.images.isEmpty()) isFolderExapned = false;
        setMenuItems();
    }

    /**
     * index counts folder sub rows, and index images.size() is the album entry (with 3 folders,
     * index 3). The gallery receives it as the "FolderIndex" extra. Tapping the folder already
     * open only runs showContent.
     */
    public void onFolderItemClicked(final int index) {
        mActivity.showContent();
        if (index != folderIndex) startActivity(new Intent(getActivity(), UserGalleryActivity
                .class).putExtra("FolderIndex", index));
    }

    /**
     * The product group toggles the same way, forced closed when there are no products.
     */
    public void onProductGroupClicked() {
        isProductsExpanded = !isProductsExpanded;
        if (WZApplication.userInfo.products.isEmpty()) isProductsExpanded = false;
        setMenuItems();
    }

    /**
     * index is the position in userInfo.products; the gallery receives it as the "ProductIndex"
     * extra unless that product is already open.
     */
    public void onProductItemClicked(final int index) {
        mActivity.showContent();
        if (index != productIndex) startActivity(new Intent(getActivity(), UserGalleryActivity
                .class).putExtra("ProductIndex", index));
    }

    public void onMyVideoClicked() {
        mActivity.showContent();
        // On the videos screen the current instance stays rather than stacking another.
        if (!(mActivity instanceof UserVideosActivity))
            startActivity(new Intent(mActivity, UserVideosActivity.class));
    }

    /**
     * Each navigation handler runs showContent on the host first and then starts a new screen only
     * when the host is not already that screen.
     */
    public void onPhotographerClicked() {
        mActivity.showContent();
        if (!(mActivity instanceof MainActivity))
            startActivity(new Intent(mActivity, MainActivity.class));
    }

    public void onPhotographerRateClicked() {
        mActivity.showContent();
        if (!(mActivity instanceof RatingActivity))
            startActivity(new Intent(mActivity, RatingActivity.class));
    }

    public void onNotifications() {
        mActivity.showContent();
        if (!(mActivity instanceof NotificationsActivity))
            startActivity(new Intent(mActivity, NotificationsActivity.class));
    }

    public void onStatisticsClicked() {
        mActivity.showContent();
        if (!(mActivity instanceof StatisticsActivity))
            startActivity(new Intent(mActivity, StatisticsActivity.class));
    }

    public void onAlbumStyleClicked() {
        mActivity.showContent();
        if (!(mActivity instanceof AlbumStyleActivity))
            startActivity(new Intent(mActivity, AlbumStyleActivity.class));

    }

    /**
     * The cart opens only from the gallery screen, based on its mCartCount; from any other screen
     * only showContent runs. With an empty cart a HintShareDlg of type 1 is shown instead, with a
     * listener that does nothing.
     */
    public void onAddCartClicked() {
        mActivity.showContent();
        if (!(mActivity instanceof UserCartActivity)) {
            if (mActivity instanceof UserGalleryActivity) {
                int cartCount = ((UserGalleryActivity) mActivity).mCartCount;
                if (cartCount > 0) {
                    Intent intent = new Intent(getActivity(), UserCartActivity.class);
                    startActivity(intent);
                } else {
                    new HintShareDlg(mActivity, 1, new HintShareDlg
                            .OnHintShareListener() {
                        @Override
                        public void onSucces(int type) {
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * In the gallery the host handles the quick album itself. Elsewhere the gallery starts as the
     * only activity of a new task, because CLEAR_TASK with NEW_TASK drops the back stack, and the
     * extra asks it to open the quick album.
     */
    public void onQuickAlbumClicked() {
        mActivity.showContent();
        if (mActivity instanceof UserGalleryActivity) {
            mActivity.onCreateAlbumDesignOrFinishSelectionClick();
        } else {
            final Intent intent = new Intent(getActivity(), UserGalleryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("com.solrovia.extra.OPEN_QUICK_ALBUM", true);
            startActivity(intent);
        }
    }

    /**
     * The message/rfc822 type limits the chooser to apps that handle email; EXTRA_EMAIL takes an
     * array, here holding the single support address.
     */
    private void startEmailApps() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{WZApplication.photographerInfo.emailSupport});
        startActivity(Intent.createChooser(emailIntent, "Select an app"));

    }

    /**
     * ACTION_DIAL only puts the number into a dialer; the user still places the call, so no call
     * permission is needed.
     */
    private void startPhoneCall() {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + WZApplication.photographerInfo.sapakPhone));
        startActivity(Intent.createChooser(phoneIntent, "Select an app"));
    }

    /**
     * convertView is never reused, so every getView call inflates a new row with the layout for
     * its type and binds a new listener; rows of different layouts are therefore never mixed.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Item and id are both just the position; the row type has to be read from menuItems.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = menuItems.get(position);
            View view;
            // Both variants go through generateView, so they follow the language setting, and
            // their button text comes from the photographer configuration.
            if (type == TYPE_LOGOUT) {
                if (WZApplication.userInfo.isLogined()) {
                    view = generateView(R.layout.item_menu_logout_ltr);
                    setTextOfView(view, R.id.btn_logout, WZApplication.photographerInfo.txtLogout);
                } else {
                    view = generateView(R.layout.item_menu_login_ltr);
                    setTextOfView(view, R.id.btn_login, WZApplication.photographerInfo.txtLogin);
                }
            } else if (type == TYPE_FINISH_SELECTION) {
                // This row is inflated directly rather than through generateView, so the same
                // layout is used for every language.
                view = LayoutInflater.from(getActivity()).inflate(R.layout
                        .item_menu_finish_selection, null);
                setTextOfView(view, R.id.btn_finish_selection, WZApplication.photographerInfo.txtFinishSelection);
                view.findViewById(R.id.btn_finish_selection).setOnClickListener(new
                                                                                        View.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(View view) {
                                                                                                mActivity.onCreateAlbumDesignOrFinishSelectionClick();
                                                                                            }
                                                                                        });
            } else if (type == TYPE_FOLDER_GROUP) {
                // With more than one folder the group is expandable, and the enabled state of its
                // arrow mirrors the expansion flag. Otherwise the group row itself stands for the
                // single folder.
                if (WZApplication.userInfo.images.size() > 1) {
                    view = generateView(R.layout.item_menu_group_ltr);
                    ((ImageView) view.findViewById(R.id.iv_menu_icon)).setImageResource(R.drawable
                            .ic_folder);
                    ((TextView) view.findViewById(R.id.tv_menu_title)).setText(WZApplication.photographerInfo.txtFolders);
                    view.findViewById(R.id.iv_arrow_down).setEnabled(isFolderExapned);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFolderGroupClicked();
                        }
                    });
                } else {
                    // The group row is at position 0, so index is 0. With one folder foldersCount
                    // is 1, and with none index 0 equals images.size(); either way the title is
                    // txtAlbum, and a tap opens folder 0.
                    final int index = position;
                    view = generateView(R.layout.item_menu_group_ltr);
                    String title;
                    if (index == WZApplication.userInfo.images.size() || foldersCount == 1) {
                        title = WZApplication.photographerInfo.txtAlbum;
                    } else {
                        title = WZApplication.userInfo.images.get(index).title;
                    }
                    ((ImageView) view.findViewById(R.id.iv_menu_icon)).setImageResource(R
                            .drawable.ic_album_photo_alone);
                    ((TextView) view.findViewById(R.id.tv_menu_title)).setText(title);
                    view.findViewById(R.id.iv_arrow_down).setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFolderItemClicked(index);
                        }
                    });
                }
            } else if (type == TYPE_FOLDER_ITEM) {
                // Folder sub rows start at position 1, right after the group. With 3 folders,
                // foldersCount is 4 and the rows at positions 1 to 4 give indexes 0 to 3; indexes
                // 0 to 2 show folder titles and index 3 equals images.size(), so it shows
                // txtAlbum.
                final int index = position - 1;
                view = generateView(R.layout.item_menu_sub_ltr);
                String title;
                if (index == WZApplication.userInfo.images.size() || foldersCount == 1) {
                    title = WZApplication.photographerInfo.txtAlbum;
                } else {
                    title = WZApplication.userInfo.images.get(index).title;
                }
                ((TextView) view.findViewById(R.id.tv_menu_title)).setText(title);
                view.findViewById(R.id.view_select).setVisibility(folderIndex == index ? View
                        .VISIBLE : View.INVISIBLE);
                ((TextView) view.findViewById(R.id.tv_menu_count)).setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFolderItemClicked(index);
                    }
                });
            } else if (type == TYPE_PRODUCT_GROUP) {
                view = generateView(R.layout.item_menu_group_ltr);
                ((ImageView) view.findViewById(R.id.iv_menu_icon)).setImageResource(R.drawable.ic_product);
                ((TextView) view.findViewById(R.id.tv_menu_title)).setText(WZApplication.photographerInfo.txtProducts);
                view.findViewById(R.id.iv_arrow_down).setEnabled(isProductsExpanded);
                view.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onProductGroupClicked();
                            }
                        }
                );
            } else if (type == TYPE_PRODUCT_ITEM) {
                // Product rows come after the folder group at position 0, the folder sub rows when
                // expanded, and the product group, so position minus 2 minus the sub row count
                // gives the index. With 3 folders expanded, foldersCount is 4, the product group
                // sits at 5 and the first product at 6, and 6 - 2 - 4 = 0. With foldersCount 1 no
                // folder sub rows are ever added, so the expansion flag, which onAttach may set,
                // is ignored.
                final int index;
                if (foldersCount == 1) index = position - 2;
                else
                    index = (position - 2) - (isFolderExapned ? foldersCount : 0);

                view = generateView(R.layout.item_menu_sub_ltr);
                ((TextView) view.findViewById(R.id.tv_menu_title)).setText(WZApplication.userInfo.products.get(index).name);
                view.findViewById(R.id.view_select).setVisibility(productIndex == index ? View
                        .VISIBLE : View.INVISIBLE);

                // The count shows selected images over the product limit, for example 5 / 20; a
                // null images list counts as 0.
                final ArrayList<Pair<Integer, Integer>> images = WZApplication.userInfo.products.get(index).images;
                ((TextView) view.findViewById(R.id.tv_menu_count)).setText(String.format("%d / " +
                                "%d", images != null ? images.size() : 0, WZApplication
                        .userInfo.products.get(index).limit));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onProductItemClicked(index);
                    }
                });
            } else {
                // The remaining types share the group layout with the arrow hidden; only the icon,
                // the title and the click handler differ.
                view = generateView(R.layout.item_menu_group_ltr);
                final ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_menu_icon);
                final TextView tvTitle = (TextView) view.findViewById(R.id.tv_menu_title);
                view.findViewById(R.id.iv_arrow_down).setVisibility(View.GONE);
                switch (type) {
                    case TYPE_NOTIFICATIONS:
                        ivIcon.setImageResource(R.drawable.ic_notification);
                        tvTitle.setText(WZApplication.photographerInfo.txtNotification);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onNotifications();
                            }
                        });
                        break;
                    case TYPE_MY_VIDEO:
                        ivIcon.setImageResource(R.drawable.ic_menu_video);
                        tvTitle.setText(WZApplication.photographerInfo.txtMyVideo);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMyVideoClicked();
                            }
                        });
                        break;
                    case TYPE_PHOTOGRAPHER:
                        ivIcon.setImageResource(R.drawable.ic_logo);
                        tvTitle.setText(WZApplication.photographerInfo.txtPhotographer);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPhotographerClicked();
                            }
                        });
                        break;
                    case TYPE_ALBUM_STYLE:
                        ivIcon.setImageResource(R.drawable.ic_album_style);
                        tvTitle.setText(WZApplication.photographerInfo.txtAlbumStyle);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAlbumStyleClicked();
                            }
                        });
                        break;
                    case TYPE_STATISTICS:
                        tvTitle.setText(WZApplication.photographerInfo.txtWeddingGuests);
                        ivIcon.setImageResource(R.drawable.ic_product);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onStatisticsClicked();
                            }
                        });
                        break;
                    case TYPE_SHARE_APP:
                        ivIcon.setImageResource(R.drawable.ic_share_app);
                        tvTitle.setText(WZApplication.photographerInfo.txtShareApp);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;
                    case TYPE_PHOTOGRAPHER_RATE:
                        ivIcon.setImageResource(R.drawable.ic_rating);
                        tvTitle.setText(WZApplication.photographerInfo.txtPhotographerRating);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPhotographerRateClicked();
                            }
                        });
                        break;
                    case TYPE_MY_CART:
                        tvTitle.setText(WZApplication.photographerInfo.txtMyCart);
                        ivIcon.setImageResource(R.drawable.ic_cart);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAddCartClicked();
                            }
                        });
                        break;
                    case TYPE_MY_SHOP:
                        tvTitle.setText(WZApplication.photographerInfo.txtShop);
                        ivIcon.setImageResource(R.drawable.ic_shop);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The shop opens without calling showContent and without checking
                                // whether the host is already the shop screen.
                                startActivity(new Intent(mActivity, UserShopActivity.class));
                            }
                        });
                        break;
                    case TYPE_QUICK_ALBUM:
                        // The quick album replaces the group row with the button layout, so the
                        // arrow hidden above belongs to the discarded view; the background below
                        // is applied to the new one.
                        view = LayoutInflater.from(getActivity()).inflate(R.layout
                                .item_menu_finish_selection, null);
                        setTextOfView(view, R.id.btn_finish_selection, WZApplication.photographerInfo.txtButAblum);
                        view.findViewById(R.id.btn_finish_selection).setOnClickListener(new
                                                                                                View.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(View view) {
                                                                                                        onQuickAlbumClicked();
                                                                                                    }
                                                                                                });
                        break;
                    case TYPE_CONTACT_US:
                        tvTitle.setText(WZApplication.photographerInfo.txtContact);
                        ivIcon.setImageResource(R.drawable.ic_phone_call);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startPhoneCall();
                            }
                        });
                        break;
                    case TYPE_FORCE_FINISH_SELECTION:
                        tvTitle.setText(Html.fromHtml("<u>Finish selection</u>"));
                        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                        ivIcon.setVisibility(View.GONE);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
                                    startActivity(CreateDesignAlbumActivity.newIntent(getActivity()));
                                } else if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
                                    boolean isFinished = !WZApplication.userInfo.hasFinishedSelection();
                                    new CompleteProductTask(getActivity(), isFinished).execute();
                                    WZApplication.userInfo.setDoneGallery(isFinished);
                                    WZApplication.userInfo.showTheme = 0;
                                } else if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                                    startActivity(QuickAlbumSlideShowActivity.newIntent(getActivity()));
                                }
                            }
                        });
                        break;
                    case TYPE_EMAIL_SUPPORT:
                        tvTitle.setText(WZApplication.photographerInfo.txtContactUsEmail);
                        ivIcon.setImageResource(R.drawable.ic_contact_us_email);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startEmailApps();
                            }
                        });
                        break;

                }
            }
            // Even positions get menu_item_1 and odd ones menu_item_2. Rows are rebuilt on each
            // call, so the stripes follow the current list after a group expands.
            view.setBackgroundResource(position % 2 == 0 ? R.drawable.menu_item_1 : R.drawable.menu_item_2);
            ResolutionSet._instance.iterateChild(view);
            return view;
        }
    }

    /**
     * Text is set only when the id exists and refers to a TextView; otherwise nothing happens, so
     * a layout without that view is tolerated.
     */
    void setTextOfView(final View convertView, final int resId, final String str) {
        final View tv = convertView.findViewById(resId);
        if (tv != null && tv instanceof TextView) {
            ((TextView) tv).setText(str);
        }
    }

    // Non-English layouts are declared right after their English counterparts.
    View generateView(final int resId) {
        // The layout is inflated without a parent, so its root's own layout parameters are not
        // applied, and the list supplies default ones.
        return LayoutInflater.from(getActivity()).inflate(WZApplication.photographerInfo.isEnglishVersion() ? resId : (resId + 1), null);
    }
}
