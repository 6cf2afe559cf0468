/*
 * Wraps a single Facebook Audience Network interstitial and also offers helpers for the runtime
 * permission check, a connectivity check, a no-internet dialog and the soft keyboard.
 * loadintertialads must be called before displayInterstitial can show anything; until then
 * displayInterstitial just runs the callback. The pending action is kept in myCallback. It runs
 * either at once when no ad is ready, or when a shown ad is dismissed, and it is cleared after
 * running so it fires once. isLoad marks a load in flight: it is set whenever loadAd is called and
 * cleared by onError.
 */
package com.video.videostatus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FbAd {

    public InterstitialAd interstitial;
    public int counter = 0;

    private static FbAd mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the ad
     * state is shared by every screen that uses it.
     */
    public static FbAd getInstance() {
        if (mInstance == null) {
            mInstance = new FbAd();
        }
        return mInstance;
    }

    /**
     * Lets displayInterstitial avoid starting a second load while one is still pending.
     */
    boolean isLoad = false;

    public void loadintertialads(Context context) {
        // Each call builds a new interstitial from the placement ID in string resources and
        // replaces the previous one.
        interstitial = new InterstitialAd(context, context.getString(R.string.fb_interstial_ad));
        interstitial.loadAd();
        isLoad = true;

        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FBAD", "Inter Display");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Runs the deferred action once the user closes the ad, then nulls it so a later
                // dismissal cannot run it again.
                if (myCallback != null) {
                    myCallback.callbackCall();
                    myCallback = null;
                }
                // Preloads the next ad so that the next displayInterstitial call can show it
                // without waiting.
                interstitial.loadAd();
                isLoad = true;
                Log.e("FBAD", "Inter Dismiss");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Clearing the flag lets the next displayInterstitial call start a new load.
                isLoad = false;
                Log.e("FBAD", "Inter Error");
                Log.e("onAdFailedToLoad_F", "-");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FBAD", "Inter Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FBAD", "Inter Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FBAD", "Inter Impression");
            }
        });
    }


    public static boolean hasPermissions(Context context, String... permissions) {
        // Before Android M, permissions are granted at install, so the method returns true. It
        // also returns true when context or permissions is null. Otherwise it returns false at the
        // first permission not granted; for example, with two permissions where the second is
        // denied, the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    MyCallback myCallback;


    public void displayInterstitial(Context context, MyCallback _myCallback) {
        // Stored in the field so the dismiss listener can run it later.
        myCallback = _myCallback;
        if (interstitial != null) {
            // There are three cases. If an ad is ready, it is shown and the callback waits for
            // dismissal. If no ad is ready and none is loading, a load starts and the callback
            // runs now. If a load is already pending, the callback runs now without waiting for
            // it.
            if (interstitial.isAdLoaded()) {
                interstitial.show();
            } else if (!isLoad && !interstitial.isAdLoaded()) {
                interstitial.loadAd();
                isLoad = true;
                if (myCallback != null) {
                    myCallback.callbackCall();
                    myCallback = null;
                }
            } else {
                if (myCallback != null) {
                    myCallback.callbackCall();
                    myCallback = null;
                }
            }
        } else if (myCallback != null) {
            myCallback.callbackCall();
            myCallback = null;
        }
    }


    public interface MyCallback {
        void callbackCall();
    }

    AdView mAdView;

    public boolean isInternetOn(Context con) {
        boolean connected = false;
        ConnectivityManager connec = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A CONNECTING state also counts as online. A device without one of the radios, such as a
        // Wi-Fi-only tablet, has no network info for it, which counts as disconnected.
        NetworkInfo.State mobile = stateOf(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        NetworkInfo.State wifi = stateOf(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        // The device counts as online if either radio is connected or connecting; for example,
        // Wi-Fi CONNECTING with mobile DISCONNECTED gives true. The else-if branch has an empty
        // body, so connected stays false there.
        if (mobile == NetworkInfo.State.CONNECTED
                || mobile == NetworkInfo.State.CONNECTING
                || wifi == NetworkInfo.State.CONNECTING
                || wifi == NetworkInfo.State.CONNECTED) {
            // if connected with internet
            connected = true;
        } else if (mobile != NetworkInfo.State.DISCONNECTED
                && wifi == NetworkInfo.State.DISCONNECTED) {

        }
        return connected;
    }

    private static NetworkInfo.State stateOf(NetworkInfo info) {
        return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
    }

    AlertDialog alertDialog;

    /**
     * Shows a modal dialog that only the OK button can close. It informs the user and does not
     * retry anything.
     */
    public void alert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setIcon(R.drawable.logo);
        builder.setCancelable(false);
        builder.setMessage("It looks like your Internet connection is off. Please turn it on and try again");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    /**
     * context must be an Activity; any other Context makes the cast throw ClassCastException.
     */
    public void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only when a view has focus:
        if (((Activity) context).getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getApplicationWindowToken(), 0);
        }
    }

    public void showKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is showing, so it
        // is not a pure show.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

}
