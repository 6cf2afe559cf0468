/*
 * Robolectric tests of the exit screen against the stub server. loadApps creates the activity and
 * waits until its list has an adapter, which is set only once the apps request has been answered.
 * logo reads a bound row holder by position, which works because waitForAdapter idles the looper
 * once more so that rows are laid out. The tests check the server's three apps, a logo opening its
 * URL, Rate and Exit, and then the fallbacks when no app handles an intent.
 */
package com.video.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExistAppActivityTest {

    @Before
    public void setUp() throws Exception {
        // After the first call the server process is reused. Each call still resets
        // ApiClient.BASE_URL, which other tests change.
        StubServer.start();
    }

    static ExistAppActivity loadApps() throws Exception {
        ExistAppActivity exit = Robolectric.buildActivity(ExistAppActivity.class).setup().get();
        StubServer.waitForAdapter(exit.recycler);
        return exit;
    }

    static ExistAppActivity.AppAdapter.MyviewHolder logo(ExistAppActivity exit, int position) {
        return (ExistAppActivity.AppAdapter.MyviewHolder) exit.recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsServerAppsAndItsButtonsWork() throws Exception {
        ExistAppActivity exit = loadApps();
        assertEquals(View.GONE, exit.rl_pb.getVisibility());
        // The list has one row per app the stub server returns, three in all, and the spinner is
        // hidden once they arrive.
        assertEquals(3, exit.recycler.getAdapter().getItemCount());

        // Row 1's logo opens that app's URL with ACTION_VIEW.
        logo(exit, 1).cardView.performClick();
        Intent open = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/music-player", open.getDataString());

        exit.txt_rate.performClick();
        // Rate first tries the store's market: URI for this app's package.
        assertEquals("market://details?id=com.video.videostatus", shadowOf(exit).getNextStartedActivity().getDataString());

        exit.txt_exit.performClick();
        assertTrue(exit.isFinishing());
    }

    /** With no app for an intent, a logo shows a toast and Rate falls back to the store's web page. */
    @Test
    public void intentsNothingHandlesFallBack() throws Exception {
        ExistAppActivity exit = loadApps();
        // With checkActivities on, starting an activity that nothing resolves throws instead of
        // being recorded. A logo's ACTION_VIEW therefore reaches the screen's toast, and only the
        // registered browser can take the web store URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.video.videostatus";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(exit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        logo(exit, 0).cardView.performClick();
        assertEquals("Something wen't wrong !!!", ShadowToast.getTextOfLatestToast());

        exit.txt_rate.performClick();
        // Nothing resolves the market: URI, so Rate falls back to the web address, which the fake
        // browser resolves.
        assertEquals(web, shadowOf(exit).getNextStartedActivity().getDataString());
    }
}
