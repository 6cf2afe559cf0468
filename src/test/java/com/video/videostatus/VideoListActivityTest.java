/*
 * Tests for the trending list against the stub server. setUp points the client at the stub and
 * clears the shared interstitial, so the ad gate runs each callback at once (see FbAdTest).
 * loadList is also used by VideoPlayActivityTest to fill the static video_array, which the player
 * reads by position. The tests cover the list's contents and order, the offline alert, and failed
 * calls.
 */
package com.video.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.video.videostatus.Rest.ApiClient;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        FbAd.getInstance().interstitial = null;
    }

    /** Opens the list as a user would, and waits until the server's answer is shown. */
    static VideoListActivity loadList() throws Exception {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        StubServer.waitForAdapter(list.recyclerView);
        return list;
    }

    @Test
    public void showsServerVideosInOrderAndPlaysTheTappedOne() throws Exception {
        VideoListActivity list = loadList();
        // The list screen's loading dialog sits in Progressdialog's static slot and is closed once
        // the answer is shown.
        assertFalse(Progressdialog.progressDialog.isShowing());
        assertEquals(3, list.recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("video " + (i + 1), VideoListActivity.video_array.get(i).getName());
            // Entries keep the server's order, and their URLs carry the folder name with its
            // spaces as %20. For example, i = 0 expects "video 1" and a URL ending
            // "/Trending%20Video%20Status/01.mp4".
            assertTrue(VideoListActivity.video_array.get(i).getVideo_url().endsWith("/Trending%20Video%20Status/0" + (i + 1) + ".mp4"));
        }
        VideoListActivity.RecyclerAdapter.SingleItemRowHolder first =
                (VideoListActivity.RecyclerAdapter.SingleItemRowHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        VideoListActivity.RecyclerAdapter.SingleItemRowHolder second =
                (VideoListActivity.RecyclerAdapter.SingleItemRowHolder) list.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, first.cardview1.getVisibility());
        // Row 0 shows cardview1 and row 1 hides it.
        assertEquals(View.GONE, second.cardview1.getVisibility());

        second.cardView.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        // A tap sends the row's index as "position". The player looks up video_array by that
        // index, so it plays entry 1's URL and begins preparing.
        assertEquals(1, play.getIntExtra("position", -1));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals(VideoListActivity.video_array.get(1).getVideo_url(), player.videoPlayer.getCurrentUrl());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.videoPlayer.currentState);
    }

    @Test
    public void offlineShowsTheAlertAndFetchesNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types report disconnected, so the connectivity check sees no connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // A single placeholder goes in before the screen opens. Finding exactly one entry
        // afterward shows the offline path neither cleared nor refilled the static list.
        VideoListActivity.video_array.clear();
        VideoListActivity.video_array.add(new Model());

        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("No Internet Connection",
                ((TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(1, VideoListActivity.video_array.size());
        // No adapter means no answer was ever turned into rows.
        assertNull(list.recyclerView.getAdapter());
    }

    /** A non-2xx answer and an unreachable server both only close the loading dialog. */
    @Test
    public void failedCallsOnlyDismissTheDialog() throws Exception {
        // The first base is the stub server under a path prefix it does not serve, which gives a
        // non-2xx answer. The second is port 1, which is unreachable.
        for (String base : new String[]{StubServer.url + "missing/", "http://localhost:1/"}) {
            ApiClient.BASE_URL = base;
            VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
            // Waits for the dialog to close, the only visible effect of either failure.
            StubServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !Progressdialog.progressDialog.isShowing();
                }
            });
            assertNull(list.recyclerView.getAdapter());
        }
    }
}
