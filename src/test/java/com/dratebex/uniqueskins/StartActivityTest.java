/*
 * Checks where StartActivity leads: the catalogue when smart_access is held, the subscription
 * screen otherwise, and a toast with retries while names cannot be resolved. Host.runUntil keeps
 * idling the main looper so that results the activity gets later are delivered.
 */
package com.dratebex.uniqueskins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void holdNoPurchase() {
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS);
    }

    /**
     * Waits up to 5000 ms for the next activity and requires that StartActivity has finished
     * itself.
     */
    private static String launch() throws InterruptedException {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = Host.nextStartedActivity(5000);
        assertTrue(activity.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void launchWithoutPurchaseOpensPaywall() throws Exception {
        assertEquals(PaymentActivity.class.getName(), launch());
    }

    @Test
    public void launchRoutesByHeldPurchase() throws Exception {
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, "smart_access");
        assertEquals(MainActivity.class.getName(), launch());

        // setPurchasesForTest replaces the list, so this launch sees only another_sku and routes
        // as if nothing were held.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, "another_sku");
        assertEquals(PaymentActivity.class.getName(), launch());
    }

    @Test
    public void withoutInternetShowsToastAndRetries() throws Exception {
        // The JDK resolves names from the file that jdk.net.hosts.file names, so emptying it makes
        // lookups fail; the finally block restores its bytes even after a failed assertion.
        Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
        byte[] mapped = Files.readAllBytes(hosts);
        Files.write(hosts, new byte[0]);
        StartActivity activity;
        try {
            activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertTrue(Host.runUntil(() -> "No internet connection. Retrying...".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertNull(Host.nextStartedActivity(500));
            assertFalse(activity.isFinishing());
        } finally {
            Files.write(hosts, mapped);
        }
        // Once the file is restored, a retry succeeds within 7000 ms and, with no purchase held,
        // opens the subscription screen.
        Intent next = Host.nextStartedActivity(7000);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
