/*
 * Stand-in for the Facebook SDK's FacebookException, the error type of a sign-in service that
 * can't be reached here. The app only receives it in FacebookCallback.onError; the stand-in
 * login never fails, so nothing throws it.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
