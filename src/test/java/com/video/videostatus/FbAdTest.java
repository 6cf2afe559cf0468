/*
 * Tests for FbAd's interstitial gate. displayInterstitial either shows a loaded ad and runs the
 * callback when that ad is dismissed, or runs the callback at once. Every test uses the one shared
 * FbAd, so each sets interstitial and isLoad itself before calling. calls counts callback runs
 * within one test instance.
 */
package com.video.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FbAdTest {

    final Context context = RuntimeEnvironment.getApplication();
    final FbAd ad = FbAd.getInstance();
    int calls = 0;
    final FbAd.MyCallback callback = new FbAd.MyCallback() {
        @Override
        public void callbackCall() {
            calls++;
        }
    };

    @Test
    public void loadedInterstitialShowsThenRunsCallbackOnceOnDismissalAndReloads() {
        ad.loadintertialads(context);
        // Puts the gate in the "loaded, not loading" state without a network: isLoad is false and
        // the interstitial is marked loaded.
        ad.isLoad = false;
        ad.interstitial.setAdLoaded(true);

        // The asserts below show that show, dismissal and callback all finish inside this call.
        // The callback runs once, the stored callback is cleared, the ad is no longer loaded, and
        // a new load has begun (isLoad is true).
        ad.displayInterstitial(context, callback);
        assertEquals(1, calls);
        assertNull(ad.myCallback);
        assertFalse(ad.interstitial.isAdLoaded());
        assertTrue(ad.isLoad);
    }

    /** No interstitial, one loading, and none loading: each runs the callback at once. */
    @Test
    public void gateRunsCallbackAtOnceWhenNoAdIsReady() {
        // First case: there is no interstitial at all.
        ad.interstitial = null;
        ad.displayInterstitial(context, callback);
        assertEquals(1, calls);

        // Second case: a fresh load is under way, so no ad is ready yet.
        ad.loadintertialads(context);
        ad.displayInterstitial(context, callback);
        assertEquals(2, calls);

        // Third case: nothing is loading. The gate runs the callback and also starts a load, which
        // is why isLoad ends up true.
        ad.isLoad = false;
        ad.displayInterstitial(context, callback);
        assertEquals(3, calls);
        assertTrue(ad.isLoad);
    }

    /** A Wi-Fi-only device has no mobile network info. */
    @Test
    public void wifiOnlyDeviceIsOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile info is null and only Wi-Fi is connected, so isInternetOn must not depend on
        // mobile info being present.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ad.isInternetOn(context));
    }
}
