/*
 * Checks PaymentActivity's four-screen subscription flow under Robolectric: the looping video, the
 * stepping pay button, the self-advancing pager, the radio buttons, billing and the three links.
 * BillingClient keeps held purchases in one static list that every client reads, so tests set it
 * before acting and clear it afterwards. Started activities are read through
 * Host.nextStartedActivity, which idles the main looper and pops the next intent.
 */
package com.dratebex.uniqueskins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * Called with no skus, setPurchasesForTest empties the static list, so a purchase given by one
     * test cannot reach the next.
     */
    @After
    public void holdNoPurchase() {
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS);
    }

    private static PaymentActivity open() {
        return Robolectric.buildActivity(PaymentActivity.class).setup().get();
    }

    /**
     * Three clicks move from the first screen, index 0, to the fourth, index 3, stopping short of
     * the click that subscribes.
     */
    private static void toFourthScreen(PaymentActivity activity) {
        for (int i = 0; i < 3; i++)
            activity.button.performClick();
    }

    /**
     * Each call removes one intent from the queue, so successive calls check the links in the
     * order they were clicked.
     */
    private static void assertOpened(String url) throws InterruptedException {
        Intent intent = Host.nextStartedActivity(0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void payButtonWalksTheFourScreens() throws Exception {
        PaymentActivity activity = open();
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals("android.resource://com.dratebex.uniqueskins/" + R.raw.quick, video.getVideoURIString());
        // Handing the prepared listener a real MediaPlayer checks that the activity sets looping
        // and starts playback from that callback.
        MediaPlayer player = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        int[] screens = {R.id.first, R.id.second, R.id.third, R.id.fourth};
        // At each step only the screen at that index is visible, and the terms only on the last;
        // clicking on steps 0 to 2 alone leaves the fourth screen showing.
        for (int step = 0; step < screens.length; step++) {
            for (int i = 0; i < screens.length; i++)
                assertEquals(i == step, activity.findViewById(screens[i]).getVisibility() == View.VISIBLE);
            assertEquals(step == 3, activity.terms.getVisibility() == View.VISIBLE);
            if (step < 3)
                activity.button.performClick();
        }
        assertEquals(activity.getString(R.string.trial), activity.button.getText().toString());
        assertEquals(View.VISIBLE, activity.policy.getVisibility());
        assertEquals(View.VISIBLE, activity.and.getVisibility());

        assertEquals(3, activity.viewPager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.first), ((TextView) activity.viewPager.getChildAt(0)).getText().toString());
        // No click moves the pager, so the activity must advance it to page 1 by itself within
        // 7000 ms.
        assertTrue(Host.runUntil(() -> activity.viewPager.getCurrentItem() == 1, 7000));
    }

    @Test
    public void radioButtonsExcludeEachOther() {
        PaymentActivity activity = open();
        activity.girls.performClick();
        assertTrue(activity.girls.isChecked());
        assertFalse(activity.boys.isChecked());
        activity.boys.performClick();
        assertTrue(activity.boys.isChecked());
        assertFalse(activity.girls.isChecked());
    }

    @Test
    public void subscribeLaunchesBillingAndOpensCatalogueOnPurchase() throws Exception {
        PaymentActivity activity = open();
        toFourthScreen(activity);
        // With no held purchase, launchBillingFlow at once reports USER_CANCELED and a null list,
        // so nothing opens and the activity stays.
        activity.button.performClick();
        assertNull(Host.nextStartedActivity(0));
        assertFalse(activity.isFinishing());

        // launchBillingFlow matches held purchases by the type and sku of the details the activity
        // queried, so this only succeeds if it asked for smart_access; the OK result then opens
        // the catalogue.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, "smart_access");
        activity.button.performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStartedActivity(0).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subscribeWithoutDetailsShowsError() {
        PaymentActivity activity = open();
        toFourthScreen(activity);
        // With the stored details cleared, the subscribe click shows an Error toast instead of
        // starting billing.
        activity.skuDetails = null;
        activity.button.performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activeSubscriptionSkipsThePaywall() throws Exception {
        // The purchase is given before setup, so the check the activity runs while starting
        // already finds it.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, "smart_access");
        PaymentActivity activity = open();
        assertEquals(MainActivity.class.getName(), Host.nextStartedActivity(0).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenTheirAddresses() throws Exception {
        PaymentActivity activity = open();
        String management = "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en";
        assertEquals(management, activity.url.getText().toString());
        assertNotEquals(0, activity.url.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        activity.url.performClick();
        assertOpened(management);
        activity.terms.performClick();
        assertOpened("https://policy.example/document/terms");
        activity.policy.performClick();
        assertOpened("https://policy.example/document/privacy");
    }
}
