/*
 * Stand-in for the Facebook SDK's FacebookCallback, the result callback of a sign-in service that
 * can't be reached here. Written from the app's callers, which implement all three methods.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
