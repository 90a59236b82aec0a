// Stand-in for the Google Play billing service (com.android.billingclient), which no registry here serves:
// only the members that the app calls. It holds no purchase unless a test gives it one.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
