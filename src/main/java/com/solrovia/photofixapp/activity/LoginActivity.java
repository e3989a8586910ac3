/*
 * Shows the login screen, styled from WZApplication.photographerInfo with the logo, up to four
 * background pictures, aligned welcome text and a password field. When the profile has no login
 * pictures, the activity calls startOver and closes without building anything. Login starts from
 * the button or the keyboard's Done action. An empty password shows a message. When
 * privacyPolicyShow is set, login waits until the user agrees in a terms dialog. A successful
 * login stores the password under "UserPassword", which both this screen and InviteSettingActivity
 * read back for automatic login. It then registers a push token, stores the user, runs
 * ResetStackTask and opens UserGalleryActivity.
 */
package com.solrovia.photofixapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.UserInfo;
import com.solrovia.photofixapp.network.GetPrivacyPolicyTask;
import com.solrovia.photofixapp.network.GetUserInfoTask;
import com.solrovia.photofixapp.network.RegisterPushTokenTask;
import com.solrovia.photofixapp.network.ResetStackTask;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.PrefManager;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.TopMainNavigationBar;

public class LoginActivity extends BaseActivity {


    TopMainNavigationBar topNavBar;
    ImageView ivBack1, ivBack2, ivBack3, ivBack4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must contain every view id looked up below, because the lookups do not
        // depend on the language.
        if(WZApplication.photographerInfo.isEnglishVersion()){
            setContentView(R.layout.activity_login);
        } else {
            setContentView(R.layout.activity_login_rtl);
        }

        // In this branch nothing else is set up, so none of the fields declared above are
        // assigned.
        if (WZApplication.photographerInfo.loginPictures.isEmpty()){
            startOver();
            finish();
        } else {
            topNavBar = findViewById(R.id.top_nav_bar);
            topNavBar.setTitle(WZApplication.photographerInfo.txtLogin);
            topNavBar.setBackgroundColor(WZApplication.photographerInfo.titleBackColor);
            topNavBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleBackColor);
            topNavBar.setRightImageVisible(false);
            // The bar is fully configured but then hidden.
            topNavBar.setVisibility(View.GONE);
            PicassoLoader.loadImage(this,
                    (ImageView) findViewById(R.id.iv_logo),
                    WZApplication.photographerInfo.logo,
                    R.drawable.ic_logo);

            ivBack1 = findViewById(R.id.iv_back1);
            ivBack2 = findViewById(R.id.iv_back2);
            ivBack3 = findViewById(R.id.iv_back3);
            ivBack4 = findViewById(R.id.iv_back4);

            // A profile may have fewer than four login pictures; a slot without one keeps its colour.
            int pictures = WZApplication.photographerInfo.loginPictures.size();
            // Index 0 exists because the empty list was handled above. The other slots load only
            // when the list is long enough.
            PicassoLoader.loadImage(this, ivBack1, WZApplication.photographerInfo.loginPictures.get(0));
            if (pictures > 1)
                PicassoLoader.loadImage(this, ivBack2, WZApplication.photographerInfo.loginPictures.get(1));
            if (pictures > 2)
                PicassoLoader.loadImage(this, ivBack3, WZApplication.photographerInfo.loginPictures.get(2));
            if (pictures > 3)
                PicassoLoader.loadImage(this, ivBack4, WZApplication.photographerInfo.loginPictures.get(3));

            final EditText edPassword = (EditText) findViewById(R.id.edt_password);
            edPassword.setHint(WZApplication.photographerInfo.txtPassword);

            edPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the Done action starts a login. Returning false for other actions
                    // leaves them to the default handling.
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        onLoginClicked(edPassword);
                        handled = true;
                    }
                    return handled;
                }
            });

            setTextOfView(R.id.tv_welcome, WZApplication.photographerInfo.welcome);
            TextView tvWelcome = (TextView) findViewById(R.id.tv_welcome);
            setTextOfView(R.id.btn_login, WZApplication.photographerInfo.txtloginButton);

            Button btnBrowse = (Button) findViewById(R.id.btn_browse);
            btnBrowse.setText(WZApplication.photographerInfo.txtGoMenu);

            int nGravity = Gravity.CENTER;
            // The match ignores case, so "Right" works too. Any other value, including null,
            // leaves the text centred.
            if ("right".equalsIgnoreCase(WZApplication.photographerInfo.welcomeAlign))
                nGravity = Gravity.RIGHT;
            else if ("left".equalsIgnoreCase(WZApplication.photographerInfo.welcomeAlign))
                nGravity = Gravity.LEFT;

            tvWelcome.setGravity(nGravity);

            // Automatic login with the stored password calls loginWithPassword directly, so the
            // privacy dialog is not shown.
            String password = PrefManager.readPrefString(getActivity(), "UserPassword");
            if (!TextUtils.isEmpty(password)) {
                loginWithPassword(password);
            }
        }

    }

    /**
     * Builds the content of the privacy dialog. The terms title is styled as an underlined blue
     * link, and each tap on it starts a new GetPrivacyPolicyTask. The task's HTML result is shown
     * in a scrollable dialog.
     */
    @Nullable
    private View buildPrivacyLayout() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_user_privacy, null);
        // The inflated view has no parent, so its children are passed to ResolutionSet before any
        // text is set.
        ResolutionSet._instance.iterateChild(view);

        final TextView tvTitle = view.findViewById(R.id.tv_privacy_title);
        TextView tvAgree = view.findViewById(R.id.txtAuthorizationAgreement);
        tvAgree.setText(WZApplication.photographerInfo.txtAuthorizationAgreement);

        final TextView tvDescription = view.findViewById(R.id.tv_privacy_description);
        tvTitle.setTextSize(16f);
        tvDescription.setTextSize(16f);

        String udtSource = "<u><font color=\"#0278ff\">" + WZApplication.photographerInfo.txtTermsOfUse + "</font></u>";
        tvTitle.setText(Html.fromHtml(udtSource));
        tvDescription.setText(WZApplication.photographerInfo.privacyPolicyTitle);

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetPrivacyPolicyTask(LoginActivity.this, new GetPrivacyPolicyTask.OnCompletedListener() {
                    @Override
                    public void callback(String str) {
                        ScrollView scrollView = new ScrollView(LoginActivity.this);

                        TextView textView = new TextView(LoginActivity.this);
                        textView.setText(Html.fromHtml(str));
                        // setPadding takes pixel values, so 16 is not scaled for screen density.
                        textView.setPadding(16, 0, 16, 0);
                        scrollView.addView(textView);

                        new AlertDialog.Builder(LoginActivity.this)
                                .setView(scrollView)
                                .setPositiveButton("OK", null)
                                .create().show();
                    }
                }).execute();
            }
        });

        return view;
    }

    @Override
    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }

    public void onLoginClicked(View v) {
        hideKeyboard();

        // The password is read at click time and captured as final, so the Agree callback logs in
        // with this value even if the field changes.
        final String password = getTextOfView(R.id.edt_password);
        if (TextUtils.isEmpty(password)) {
            showInformDialog(WZApplication.photographerInfo.txtEmpty);
        } else {
            // Agree starts the login, and the neutral Cancel button only dismisses the dialog.
            if (WZApplication.photographerInfo.privacyPolicyShow){
                new AlertDialog.Builder(this)
                        .setView(buildPrivacyLayout())
                        .setPositiveButton(Html.fromHtml("<b><font color=\"#0278ff\">" + WZApplication.photographerInfo.txtAgree + "</font></b>"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                loginWithPassword(password);
                            }
                        })
                        .setNeutralButton(Html.fromHtml("<font color=\"#0278ff\">" + WZApplication.photographerInfo.txtCancel + "</font>"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                loginWithPassword(password);
            }
        }
    }

    /**
     * Browsing reuses the top-left button's handling from the base class.
     */
    public void onBrowse(View v) {
        onTopLeftClick(v);
    }

    /**
     * A null result is ignored, and an id of 0 means the password was rejected.
     */
    public void loginWithPassword(final String password) {

        GetUserInfoTask task = new GetUserInfoTask(this, password, true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {
                if (userInfo != null) {
                    if (userInfo.id == 0) {
                        showInformDialog(WZApplication.photographerInfo.txtWrong);
                    } else {
                        // The password is saved only after a successful login, so a wrong password
                        // never replaces the stored one.
                        PrefManager.savePrefString(getActivity(), "UserPassword", password);
                        String token = RegisterPushTokenTask.register(getActivity());
                        WZApplication.token = token;
                        application.setUserInfo(userInfo);
                        // ResetStackTask is started before UserGalleryActivity opens.
                        new ResetStackTask(getActivity(), false).execute();
                        startActivity(new Intent(getActivity(), UserGalleryActivity.class));
                    }
                }
            }
        });
        task.execute();
    }

    public void onPhotographerClicked(View v) {
        startActivity(new Intent(this, PhotographerActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
