/*
 * Stand-in for PayPal MEP's PayPalAdvancedPayment, a payment for a billing service that can't be
 * reached here. Written from the app's callers: it holds the currency, memo, merchant name and
 * receivers the app sets.
 */
package com.paypal.android.MEP;

import java.util.ArrayList;

public class PayPalAdvancedPayment {

    private String currencyType;
    private String memo;
    private String merchantName;
    private final ArrayList<PayPalReceiverDetails> receivers = new ArrayList<PayPalReceiverDetails>();

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public ArrayList<PayPalReceiverDetails> getReceivers() {
        return receivers;
    }
}
