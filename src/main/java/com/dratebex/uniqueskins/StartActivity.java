/*
 * Launch screen that sends the user to MainActivity or PaymentActivity depending on whether the
 * subscription is owned. onCreate starts a background thread that runs check(). check() tests
 * connectivity with a DNS lookup and, while that fails, shows a toast and reschedules itself every
 * 5 seconds on the shared Timer. Once the lookup succeeds, it connects the billing client on the
 * UI thread and reads the owned subscriptions. onDestroy cancels the Timer, which ends any retry
 * loop.
 */
package com.dratebex.uniqueskins;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.net.InetAddress;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends AppCompatActivity {
    BillingClient billingClient;
    /**
     * Shared by every retry in check(). After onDestroy cancels it, schedule throws
     * IllegalStateException, which check() catches.
     */
    Timer timer = new Timer();
    /**
     * Subscription product id that unlocks MainActivity; each owned purchase's SKU is compared
     * against it.
     */
    private final String skuID = "smart_access";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        checkInBackground();
    }
    
    /**
     * Connectivity counts as available when the host name resolves; any exception, such as
     * UnknownHostException, yields false. This is network I/O, so it must run off the main thread.
     */
    public boolean isAvailable(){
        try{
            if(InetAddress.getByName("www.google.com").toString().equals("")) return false;
        } catch(Exception ex) { return false; }
        return true;
    }
    public void startConnection(){
        // A new client is built on every call and replaces the field, which the setup callback
        // below reads.
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                    }
                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                System.out.println("FINISH!!!");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only subscription purchases are queried; one-time in-app products are not
                    // considered.
                    Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    List<Purchase> listPurchases = queryPurchase.getPurchasesList();
                    if(listPurchases == null || listPurchases.isEmpty()){
                        startActivity(new Intent(StartActivity.this, PaymentActivity.class));
                        finish();
                    } else 
                        for(int i = 0; i < listPurchases.size(); i++){
                            if(skuID.equals(listPurchases.get(i).getSku())
                                    && listPurchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                startActivity(new Intent(StartActivity.this, MainActivity.class));
                                finish();
                                break;
                            }
                            else if( i == listPurchases.size() - 1){
                                startActivity(new Intent(StartActivity.this, PaymentActivity.class));
                                finish();
                            }
                        }
                } else {
                    System.out.println("FUCK");
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Only a toast is shown here; this code makes no attempt to reconnect.
                runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               Toast.makeText(StartActivity.this,"Error",
                                       Toast.LENGTH_SHORT).show();
                           }
                       });
            }
        });
    }
    
    public void check(){
        // The lookup runs on the calling thread (the first background thread or the Timer thread),
        // and only UI work is posted to the main thread.
        if(isAvailable()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startConnection();
                    }
                });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(StartActivity.this, "No internet connection. Retrying...", Toast.LENGTH_SHORT).show();
                }
            });
            try {
                // The retry runs on the Timer's own thread after 5000 ms and calls check() again
                // until the lookup succeeds or the timer is cancelled.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        check();
                    }
                }, 5000);
            } catch (IllegalStateException ex) {
                // the timer is cancelled: the screen is gone, so the retries stop
            }
        }    
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    public void checkInBackground(){
        // The initial lookup runs on a separate thread because Android throws
        // NetworkOnMainThreadException for network calls on the main thread.
        new Thread(new Runnable()  {
            @Override
            public void run(){
                check();
            }
        }).start();
    }
}
