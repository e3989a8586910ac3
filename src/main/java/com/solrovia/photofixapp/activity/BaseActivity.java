package com.solrovia.photofixapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.solrovia.photofixapp.GCMIntentService;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.ConfirmationToGoMoodboardDlg;
import com.solrovia.photofixapp.dialog.DoneSelectionDlg;
import com.solrovia.photofixapp.dialog.OrderCompleteDlg;
import com.solrovia.photofixapp.dialog.QuickAlbumAlertDlg;
import com.solrovia.photofixapp.dialog.WarningNotEnoughImageToCreateQuickAlbumDlg;
import com.solrovia.photofixapp.dialog.WarningNotEnoughImagesToCreateDesignAlbumDlg;
import com.solrovia.photofixapp.entity.UserInfo;
import com.solrovia.photofixapp.fragment.MenuListFragment;
import com.solrovia.photofixapp.network.CompleteProductTask;
import com.solrovia.photofixapp.utils.PrefManager;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frame of every screen: the side menu (MenuListFragment in a drawer), the top bar's clicks,
 * moving between screens and the small helpers the screens share.
 */
public class BaseActivity extends FragmentActivity {

    public WZApplication application;
    /** Set when selections change, so the side menu is built anew the next time it opens. */
    public boolean isMenuRefresh = false;

    DrawerLayout drawerLayout;
    FrameLayout menuFrame;
    MenuListFragment menuFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (WZApplication) getApplication();
        if (ResolutionSet._instance == null)
            ResolutionSet.init(this);
    }

    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /** Scales the screen's content and puts it in a drawer whose side panel holds the menu. */
    @Override
    public void setContentView(View view) {
        ResolutionSet._instance.iterateChild(view);
        drawerLayout = new DrawerLayout(this);
        drawerLayout.addView(view, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        menuFrame = new FrameLayout(this);
        menuFrame.setId(R.id.menu_frame);
        menuFrame.setBackgroundColor(0xFFFFFFFF);
        DrawerLayout.LayoutParams menuParams = new DrawerLayout.LayoutParams(
                (int) (getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.MATCH_PARENT);
        menuParams.gravity = Gravity.START;
        drawerLayout.addView(menuFrame, menuParams);
        super.setContentView(drawerLayout);
    }

    /////////////////////////////  SIDE MENU  ///////////////////////////////////

    public void showMenu() {
        if (drawerLayout == null)
            return;
        if (menuFragment == null || isMenuRefresh) {
            isMenuRefresh = false;
            menuFragment = new MenuListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commitNow();
        }
        drawerLayout.openDrawer(menuFrame, false);
    }

    /** Closes the side menu and shows the screen's content. */
    public void showContent() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(menuFrame, false);
    }

    public boolean isMenuShowing() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(menuFrame);
    }

    public void toggleMenu() {
        if (isMenuShowing())
            showContent();
        else
            showMenu();
    }

    @Override
    public void onBackPressed() {
        if (isMenuShowing())
            showContent();
        else
            super.onBackPressed();
    }

    /**
     * The top bar's left button. A tap toggles the side menu. Called with null at the end of a
     * screen's set-up, it wires the bar as the screen drew it: in the English layout the screen's
     * own action (back or view toggle, its onTopRightClick) sits on the left and the menu on the
     * right; the other layout already calls them the other way round.
     */
    public void onTopLeftClick(View v) {
        if (v != null) {
            toggleMenu();
            return;
        }
        View bar = findViewById(R.id.top_nav_bar);
        if (bar instanceof TopNavigationBar && WZApplication.photographerInfo.isEnglishVersion()) {
            ((TopNavigationBar) bar).btnTopLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTopRightClick(view);
                }
            });
            ((TopNavigationBar) bar).btnTopRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleMenu();
                }
            });
        }
    }

    /** The top bar's right button; the drawer icon by default, so it toggles the side menu. */
    public void onTopRightClick(View v) {
        toggleMenu();
    }

    /** The menu's log in row. */
    public void onMenuLogin(View v) {
        showContent();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /** The menu's log out row: forgets the saved password and the user, and starts over. */
    public void onMenuLogout(View v) {
        showContent();
        PrefManager.savePrefString(this, "UserPassword", "");
        application.setUserInfo(new UserInfo());
        moveToActivity(2);
    }

    /** "My corner": the user's gallery when logged in, else the login screen. */
    public void onMyCorner(View v) {
        if (WZApplication.userInfo.isLogined())
            startActivity(new Intent(this, UserGalleryActivity.class));
        else
            startActivity(new Intent(this, LoginActivity.class));
    }

    /////////////////////////////  MOVING BETWEEN SCREENS  ///////////////////////////////////

    /**
     * Clears the task and goes through UnderActivity: 1 closes the app, 2 opens the splash, 3 the
     * login screen.
     */
    public void moveToActivity(int moveTo) {
        Intent intent = new Intent(this, UnderActivity.class);
        intent.putExtra("MoveTo", moveTo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /** For screens that need a logged-in user: back to the start, and this screen closes. */
    public void startOver() {
        moveToActivity(2);
        finish();
    }

    public void doGCMRegister() {
        String regId = GCMRegistrar.getRegistrationId(this);
        if (TextUtils.isEmpty(regId))
            GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
    }

    /////////////////////////////  FINISH SELECTION  ///////////////////////////////////

    /**
     * Offers the path the client's features allow: the mood board, the normal finish, or the quick
     * album; each warns when too few photos are chosen.
     */
    public void onCreateAlbumDesignOrFinishSelectionClick() {
        UserInfo user = WZApplication.userInfo;
        if (user.isFeatureMoodBoardEnable()) {
            if (user.isAbleToGoToDesignAlbumScreen())
                showMoodboardFinishSelectionConfirmationDlg();
            else
                new WarningNotEnoughImagesToCreateDesignAlbumDlg(this).show();
        } else if (user.isFeatureNormalSelectionEnable()) {
            if (user.isAbleToFinishSelection())
                showNormalFinishSelectionConfirmationDlg();
            else
                new WarningNotEnoughImagesToCreateDesignAlbumDlg(this).show();
        } else if (user.isFeatureQuickAlbumEnable()) {
            if (user.isAbleToFinishSelectionForQuickAlbum())
                new QuickAlbumAlertDlg(this, true).show();
            else
                new WarningNotEnoughImageToCreateQuickAlbumDlg(this, user.scrollableImagePreviewSet.size()).show();
        }
    }

    public void showNormalFinishSelectionConfirmationDlg() {
        new DoneSelectionDlg(this, new Runnable() {
            @Override
            public void run() {
                new CompleteProductTask(getActivity(), true).execute();
                WZApplication.userInfo.setDoneGallery(true);
                WZApplication.userInfo.showTheme = 0;
                startSuccessfulFinishSelectionDialog();
            }
        }).show();
    }

    public void showMoodboardFinishSelectionConfirmationDlg() {
        new ConfirmationToGoMoodboardDlg(this, new Runnable() {
            @Override
            public void run() {
                startActivity(CreateDesignAlbumActivity.newIntent(getActivity()));
            }
        }, null).show();
    }

    /** Tells the client the selection is done; its button reopens the gallery as it now stands. */
    public void startSuccessfulFinishSelectionDialog() {
        new OrderCompleteDlg(this, new OrderCompleteDlg.OnOrderCompleteListener() {
            @Override
            public void onSucces() {
                Intent intent = new Intent(getActivity(), UserGalleryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }).show();
    }

    /** The newer bottom preview replaces the share bar when a selection feature is on. */
    public boolean shouldHideLegacyBottomLayout() {
        UserInfo user = WZApplication.userInfo;
        return user.isFeatureMoodBoardEnable() || user.isFeatureNormalSelectionEnable()
                || user.isFeatureQuickAlbumEnable();
    }

    /////////////////////////////  SHARED HELPERS  ///////////////////////////////////

    public void setTextOfView(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView)
            ((TextView) view).setText(text);
    }

    public String getTextOfView(int id) {
        View view = findViewById(id);
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        return "";
    }

    public void setVisibleView(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showInformDialog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("OK", null).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** A chooser over the apps that take the intent, less the listed packages. */
    public Intent generateCustomChooserIntent(Intent prototype, String[] forbiddenChoices) {
        List<Intent> targetedIntents = new ArrayList<>();
        List<String> forbidden = Arrays.asList(forbiddenChoices);
        for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(prototype, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (forbidden.contains(packageName))
                continue;
            Intent targeted = new Intent(prototype);
            targeted.setPackage(packageName);
            targetedIntents.add(targeted);
        }
        Intent chooser;
        if (targetedIntents.isEmpty()) {
            chooser = Intent.createChooser(prototype, "Share with");
        } else {
            chooser = Intent.createChooser(targetedIntents.remove(0), "Share with");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[targetedIntents.size()]));
        }
        return chooser;
    }
}
