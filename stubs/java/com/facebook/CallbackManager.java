/*
 * Stand-in for the Facebook SDK's CallbackManager, which routes login results of a sign-in service
 * that can't be reached here to the app's callbacks. Written from the app's callers: each screen
 * makes one with Factory.create(), names it when registering login callbacks and forwards its
 * onActivityResult to it. The stand-in login answers at once, without an activity, so no activity
 * result is a login result.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    /** Returns whether the result was a login result; never, with this stand-in. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
