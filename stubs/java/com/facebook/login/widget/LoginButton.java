/*
 * Stand-in for the Facebook SDK's LoginButton, the sign-in button of a service that can't be
 * reached here. Written from the app's callers: a button declared in XML that is given the read
 * permissions and a login callback, and that the app clicks with performClick(). A click
 * registers the button's callback with the stand-in LoginManager and logs in with those
 * permissions, so the result reaches the screen that owns the button.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions = Collections.emptyList();
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in");
        }
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callback != null) {
            LoginManager.getInstance().registerCallback(callbackManager, callback);
        }
        LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), readPermissions);
        return true;
    }
}
