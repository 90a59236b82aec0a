// Stand-in for the Google Play billing service (com.android.billingclient), which no registry here serves:
// only the members that the app calls. It holds no purchase unless a test gives it one.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku, type, purchaseToken;

    Purchase(String sku, String type) {
        this.sku = sku;
        this.type = type;
        this.purchaseToken = type + ":" + sku;
    }

    public String getSku() {
        return sku;
    }

    String getType() {
        return type;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {

        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
