/*
 * Runs a step-by-step paywall before MainActivity: a looping background video, a three-page pager
 * of texts that later advances on a timer, paired radio buttons, and a pay button that walks
 * through four stacked layouts before starting a subscription purchase. In onCreate the billing
 * client connects, loads the details of the smart_access subscription into skuDetails and, if that
 * subscription is already owned, opens MainActivity at once. The pay button calls
 * setLayoutVisible, whose last step needs skuDetails to have arrived. A purchased and acknowledged
 * subscription from the purchase listener also ends in payComplete, which starts MainActivity and
 * finishes this screen.
 */
package com.dratebex.uniqueskins;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PaymentActivity extends AppCompatActivity {

    ViewPager viewPager;
    Button button;
    RadioButton boys, girls;
    TextView url, terms, policy, and;
    VideoView videoView;
    BillingClient billingClient;
    SkuDetails skuDetails;
    Timer timer;
    /**
     * Four step layouts that setLayoutVisible shows one at a time; currentPos indexes this array.
     */
    Integer[] layouts = { R.id.first, R.id.second, R.id.third, R.id.fourth };
    /**
     * currentPos starts on the first layout; pagerPos is the next page the timer will show,
     * starting at 1 because page 0 is already visible.
     */
    int currentPos = 0, pagerPos = 1;
    /**
     * Product id used both to query subscription details and to match already owned purchases.
     */
    private final String skuID = "smart_access";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        viewPager = findViewById(R.id.viewPager);
        button = findViewById(R.id.buttonPay);
        boys = findViewById(R.id.boys);
        girls = findViewById(R.id.girls);
        videoView = findViewById(R.id.videoView);
        url = findViewById(R.id.url);
        // The displayed text and the click target are the same address, underlined so it reads as
        // a link.
        url.setText("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en");
        url.setPaintFlags(url.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en")));
            }
        });

        // The button background must be an AnimationDrawable or this cast throws; its frames
        // cross-fade over 400 ms.
        AnimationDrawable animationDrawable = (AnimationDrawable) button.getBackground();
        animationDrawable.setEnterFadeDuration(400);
        animationDrawable.setExitFadeDuration(400);
        animationDrawable.start();

        // Builds an android.resource URI for the raw video; once the player is prepared it loops
        // it.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.quick;
        videoView.setVideoURI(Uri.parse(uri));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);

                videoView.start();
            }
        });


        terms = findViewById(R.id.terms);
        policy = findViewById(R.id.privacy);
        and = findViewById(R.id.amp);

        // Each change forces the other radio button into the opposite state, so exactly one stays
        // checked; the echoed callback changes nothing further because the state already matches.
        boys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    girls.setChecked(false);
                } else
                    girls.setChecked(true);
            }
        });

        girls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    boys.setChecked(false);
                } else
                    boys.setChecked(true);
            }
        });

        // Three text pages chosen by position; any position above 1 gets the third string.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // matches pages to keys.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = getLayoutInflater().inflate(R.layout.item_viewpager, container, false);
                TextView itemText = view.findViewById(R.id.itemText);

                if (position == 0)
                    itemText.setText(getString(R.string.first));
                else if (position == 1)
                    itemText.setText(getString(R.string.second));
                else
                    itemText.setText(getString(R.string.third));

                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added.
                container.removeView((View) object);
            }
        });

        WormDotsIndicator wormDotsIndicator = findViewById(R.id.dots);
        wormDotsIndicator.setViewPager(viewPager);

        // Only the first purchase in an update is checked, and only a PURCHASED one is
        // acknowledged; payComplete runs after the acknowledgement returns OK, so pending or
        // failed purchases leave the paywall open.
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()
                                && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchases.get(0).getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                        payComplete();
                                }
                            });
                        }
                    }
                }).enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Billing queries run only after setup returns OK; otherwise skuDetails stays null
                // and the final pay step shows an error toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    final List<String> skuList = new ArrayList<>();
                    skuList.add(skuID);
                    SkuDetailsParams.Builder builderparams = SkuDetailsParams.newBuilder();
                    // Queried as a subscription; the first returned detail is kept for
                    // launchBillingFlow.
                    builderparams.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(builderparams.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty())
                                skuDetails = skuDetailsList.get(0);
                        }
                    });

                    // Already subscribed users skip the paywall
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    // Each owned purchase whose sku is skuID and whose state is PURCHASED calls
                    // payComplete.
                    List<Purchase> data = purchasesResult.getPurchasesList();
                    if (data != null) {
                        for (Purchase purchase : data) {
                            if (skuID.equals(purchase.getSku())
                                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                payComplete();
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Posts the toast through runOnUiThread so it is shown on the main thread,
                // whichever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PaymentActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap advances the paywall by one step.
                setLayoutVisible();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the pager timer so it posts no page changes after the activity is gone; timer is
        // null if the final step was never reached.
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

    /**
     * With four layouts, a tap at position 0 or 1 swaps to the next layout, the tap at position 2
     * shows layout 3 with the trial label and legal links and starts auto-paging, and any later
     * tap launches the purchase if skuDetails has loaded, else shows an error toast. Example: taps
     * 1, 2 and 3 reach layouts 1, 2 and 3, and tap 4 opens billing.
     */
    public void setLayoutVisible() {

        if (currentPos < layouts.length - 2) {
            ConstraintLayout constraintLayout = findViewById(layouts[currentPos]);
            constraintLayout.setVisibility(View.INVISIBLE);

            constraintLayout = findViewById(layouts[++currentPos]);
            constraintLayout.setVisibility(View.VISIBLE);
        }
        else if (currentPos == layouts.length - 2) {
            ConstraintLayout constraintLayout = findViewById(layouts[currentPos]);
            constraintLayout.setVisibility(View.INVISIBLE);

            constraintLayout = findViewById(layouts[++currentPos]);
            constraintLayout.setVisibility(View.VISIBLE);

            // Final step: the button label changes to the trial text and the terms and privacy
            // links appear.
            button.setText(getString(R.string.trial));
            terms.setVisibility(View.VISIBLE);
            policy.setVisibility(View.VISIBLE);
            and.setVisibility(View.VISIBLE);

            // After 5 s and then every 3 s the timer thread wraps pagerPos from 3 to 0 and posts a
            // page change, giving pages 1, 2, 0, 1, 2 and so on.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (pagerPos == 3)
                        pagerPos = 0;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // ViewPager is changed on the UI thread; the post-increment moves
                            // pagerPos to the next page after this one is set.
                            viewPager.setCurrentItem(pagerPos++, true);
                        }
                    });
                }
            }, 5000, 3000);
        } else if (skuDetails != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            // The result arrives in the PurchasesUpdatedListener given to the client in onCreate.
            billingClient.launchBillingFlow(PaymentActivity.this, billingFlowParams);
        } else {
            Toast.makeText(PaymentActivity.this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reached from the purchase listener and from the owned-purchase check; finish removes this
     * screen, so back from MainActivity does not return to the paywall.
     */
    public void payComplete() {
        Intent intent = new Intent(PaymentActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Takes a View so it fits a click-handler signature; opens the privacy document with
     * ACTION_VIEW.
     */
    public void onPrivacyClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/document/privacy")));
    }

    /**
     * Same form as onPrivacyClick, for the terms document.
     */
    public void onTermsClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/document/terms")));
    }
}
