/*
 * Stand-in for the Facebook SDK's LoginResult, the outcome of a login with a sign-in service that
 * can't be reached here. Written from the app's callers, which only read the token.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
