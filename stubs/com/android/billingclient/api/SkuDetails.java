// Stand-in for the Google Play billing service (com.android.billingclient), which no registry here serves:
// only the members that the app calls. It holds no purchase unless a test gives it one.
package com.android.billingclient.api;

public class SkuDetails {

    final String sku, type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
