/*
 * Runs the launch sequence: it resets the shared photographer and user info, starts push
 * registration and the Facebook SDK, then fetches the photographer info. If the fetch fails, it
 * shows a toast, calls moveToActivity(1) and finishes. If it succeeds, it stores the info,
 * registers the push token and slides the logo upward. When the animation ends, moveToMain picks
 * the next screen from the fetched info.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.PhotographerInfo;
import com.solrovia.photofixapp.entity.UserInfo;
import com.solrovia.photofixapp.network.GetPhotographerTask;
import com.solrovia.photofixapp.network.RegisterPushTokenTask;
import com.solrovia.photofixapp.utils.PrefManager;
import com.solrovia.photofixapp.utils.ResolutionSet;

public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Each launch starts with empty info objects; the fetched photographer info replaces the
        // first one on success.
        application.setPhotographerInfo(new PhotographerInfo());
        application.setUserInfo(new UserInfo());
        // Begin GCM register.
        doGCMRegister();

        FacebookSdk.sdkInitialize(getApplicationContext());
        loadPhotographer();
    }

    public void loadPhotographer() {
        new GetPhotographerTask(this, new GetPhotographerTask.onGetInfoListener() {
            @Override
            public void onGetInfo(PhotographerInfo info) {
                if (info == null) {
                    showToast("Failed to connect server.");
                    moveToActivity(1);
                    finish();
                } else {
                    application.setPhotographerInfo(info);
                    // The next screen is chosen only once this animation ends, so the logo slide
                    // always runs before leaving.
                    startAnimation();
                    RegisterPushTokenTask.register(getActivity());
                }
            }
        }).execute();
    }

    /////////////////////////////  SPLASH ANIMATION  ///////////////////////////////////

    public void startAnimation() {

        LinearLayout layoutLogo = (LinearLayout) findViewById(R.id.layout_logo);
        int margin = getResources().getDimensionPixelSize(R.dimen.logo_margin);

        // Scale the margin to the screen's vertical ratio.
        int targetY = (int) (margin * ResolutionSet.fYpro + 0.5);

        // Top position after  animation. we have to subtract logo's height since animation is moving logo's top position
        targetY = targetY - layoutLogo.getHeight();

        // The Y offset is relative to the logo's current place; a negative targetY moves it up.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, targetY);
        animation.setDuration(500);// duration - half a second
        animation.setInterpolator(new DecelerateInterpolator());
        // Keeps the logo at its end position instead of snapping back before the next screen
        // opens.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveToMain();
            }
        });

        layoutLogo.startAnimation(animation);
    }

    public void moveToMain() {
        // Routing: 1 opens MainActivity; 0 opens LoginActivity when a saved "UserPassword" is
        // non-empty and MainActivity otherwise; 2 opens LoginActivity. Any other value starts
        // nothing, but the splash still finishes.
        if (WZApplication.photographerInfo.isbussinessCard == 1) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (WZApplication.photographerInfo.isbussinessCard == 0) {
            String pwd = PrefManager.readPrefString(getActivity(), "UserPassword");
            if (!TextUtils.isEmpty(pwd)) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        } else if (WZApplication.photographerInfo.isbussinessCard == 2) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
        // Zero animation ids turn off the transition for the finish.
        overridePendingTransition(0, 0);
    }
}
