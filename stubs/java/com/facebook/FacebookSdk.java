/*
 * Stand-in for the Facebook SDK's FacebookSdk, the entry point of a sign-in service that can't be
 * reached here. Written from the app's callers: they only initialise it before using the login
 * classes, and this stand-in needs no set-up, so initialising does nothing.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
