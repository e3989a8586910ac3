/*
 * Stand-in for PayPal MEP's PayPal, the entry point of a billing service that can't be reached
 * here. Written from the app's callers: one instance once initialised, a checkout button, and a
 * checkout intent for PayPalActivity, which answers unpaid unless a test has set it to paid. The
 * settings change nothing.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {

    private static PayPal instance;

    private PayPal() {
    }

    /** Returns null until initWithAppID has been called. */
    public static PayPal getInstance() {
        return instance;
    }

    public static PayPal initWithAppID(Context context, String appId, int server) {
        instance = new PayPal();
        return instance;
    }

    public void setLanguage(String language) {
    }

    public void setFeesPayer(int feesPayer) {
    }

    public void setShippingEnabled(boolean shippingEnabled) {
    }

    public void setDynamicAmountCalculationEnabled(boolean enabled) {
    }

    public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
        return new CheckoutButton(context);
    }

    /** The intent to start for result; see PayPalActivity for the answer. */
    public Intent checkout(PayPalAdvancedPayment payment, Context context) {
        return new Intent(context, PayPalActivity.class);
    }
}
