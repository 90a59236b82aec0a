// Stand-in for the Google Play billing service (com.android.billingclient), which no registry here serves:
// only the members that the app calls. It holds no purchase unless a test gives it one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** The purchases the store holds, shared by every client as the account's are: none, unless a test gives one. */
    private static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: from now on the store holds exactly these purchases, of the given type and skus. */
    public static void setPurchasesForTest(String type, String... skus) {
        purchases.clear();
        for (String sku : skus)
            purchases.add(new Purchase(sku, type));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(held(skuType, null));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus)
            details.add(new SkuDetails(sku, params.type));
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = held(params.skuDetails.type, params.skuDetails.sku);
        BillingResult result = new BillingResult(bought.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        listener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : purchases)
            if (purchase.getPurchaseToken().equals(params.purchaseToken))
                code = BillingResponseCode.OK;
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(code));
    }

    /** The held purchases of that type, and of that sku unless it is null. */
    private static List<Purchase> held(String type, String sku) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases)
            if (purchase.getType().equals(type) && (sku == null || purchase.getSku().equals(sku)))
                found.add(purchase);
        return found;
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
