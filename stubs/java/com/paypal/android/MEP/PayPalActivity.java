/*
 * Stand-in for PayPal MEP's PayPalActivity, the checkout screen of a billing service that can't
 * be reached here; PayPal.checkout names it. It shows nothing and answers at once: unpaid
 * (RESULT_CANCELED), unless a test has called setPaidForTest(true); then RESULT_OK with the extras
 * the app reads, a pay key like "stub-paykey-<random>" and the status "COMPLETED".
 * Must be declared in the manifest.
 */
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class PayPalActivity extends Activity {

    private static boolean paid;

    /** Test-only: makes the following checkouts answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paid) {
            Intent data = new Intent();
            data.putExtra("com.paypal.android.PAY_KEY", "stub-paykey-" + UUID.randomUUID());
            data.putExtra("com.paypal.android.PAYMENT_STATUS", "COMPLETED");
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
