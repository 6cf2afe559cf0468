package com.video.videostatus;

/**
 * The screens' name for FbAd: its instance, helpers and interstitial gate.
 */
public class InterAd extends FbAd {
}
