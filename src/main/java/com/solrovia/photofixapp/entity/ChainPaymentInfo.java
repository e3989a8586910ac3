/*
 * Describes a chained payment: a total, a currency, a short description and a list of receiver
 * account and amount pairs, all read from a nested "paypalChain" object.
 */
package com.solrovia.photofixapp.entity;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChainPaymentInfo {
    public String currencyCode;
    public double total;
    public String shortDescription;
    public List<Pair<String, Double>> receivers;

    public ChainPaymentInfo() {
        this.currencyCode = "";
        this.total = 0.00;
        this.shortDescription = "";
        this.receivers = new ArrayList<>();
    }

    /**
     * receivers is created first, so it is never null here. The no-arg constructor is not called,
     * so when paypalChain is absent, total stays 0.0 and currencyCode and shortDescription stay
     * null.
     */
    public ChainPaymentInfo(JSONObject json) throws JSONException {
        this.receivers = new ArrayList<>();
        JSONObject jsonObj = json.optJSONObject("paypalChain");
        if (jsonObj != null) {
            this.total = jsonObj.optDouble("total");
            this.currencyCode = jsonObj.optString("currencyCode");
            this.shortDescription = jsonObj.optString("shortDescription");

            JSONArray payment = jsonObj.optJSONArray("payments");
            if (payment != null) {
                for (int i = 0; i < payment.length(); i++) {
                    JSONObject receiver = payment.getJSONObject(i);
                    if (receiver != null) {
                        String account = receiver.optString("account");
                        // optDouble yields NaN for a missing total, and that NaN is stored in the
                        // pair unchanged.
                        double total = receiver.optDouble("total");
                        receivers.add(new Pair<>(account, total));
                    }
                }
            }
        }

    }
}
