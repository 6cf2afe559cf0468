// Stand-in for the Facebook Audience Network SDK's InterstitialAd, which is not rebuilt here. No
// ad is ever loaded; only a test's own call to setAdLoaded makes one ready, and show() then
// reports it displayed and dismissed, as a closed ad would.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void setAdLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean show() {
        loaded = false;
        // Both callbacks run synchronously; the SDK signals dismissal when the user closes the ad.
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }
}
