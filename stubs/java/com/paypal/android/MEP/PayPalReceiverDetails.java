/*
 * Stand-in for PayPal MEP's PayPalReceiverDetails, one receiver of a payment with a billing
 * service that can't be reached here. Written from the app's callers: it holds the recipient,
 * merchant name, primary flag and subtotal the app sets.
 */
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalReceiverDetails {

    private String recipient;
    private String merchantName;
    private boolean isPrimary;
    private BigDecimal subtotal;

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }
}
