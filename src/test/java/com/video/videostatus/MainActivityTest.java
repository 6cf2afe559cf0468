/*
 * Walks the app's navigation from the launcher. The test finds the start screen through the
 * package manager's launch intent rather than naming MainActivity, so the manifest's launcher
 * entry is checked too. Clearing the interstitial first makes the non-null check prove that
 * creating the screen loaded one. The test then follows both buttons, goes back to the exit
 * screen, and takes that screen's Cancel back to the start.
 */
package com.video.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The start: the manifest's launcher screen, its two buttons, and back through the exit screen. */
    @Test
    public void launcherOpensBothListsAndBackGoesThroughExitScreen() throws Exception {
        FbAd.getInstance().interstitial = null;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertNotNull(FbAd.getInstance().interstitial);

        main.findViewById(R.id.btn_trending).performClick();
        assertEquals(VideoListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_downloads).performClick();
        assertEquals(MyDownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExistAppActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The exit screen is built from the very intent that back produced.
        Activity exitScreen = Robolectric.buildActivity(ExistAppActivity.class, exit).setup().get();
        exitScreen.findViewById(R.id.txt_cancel).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(exitScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
