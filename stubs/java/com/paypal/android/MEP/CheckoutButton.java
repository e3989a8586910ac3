/*
 * Stand-in for PayPal MEP's CheckoutButton, the pay button of a billing service that can't be
 * reached here. Written from the app's callers: a plain button the app lays out and gives a click
 * listener.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

public class CheckoutButton extends Button {

    CheckoutButton(Context context) {
        super(context);
        setText("PayPal");
    }
}
