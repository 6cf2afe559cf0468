/*
 * Tests for My Downloads, which lists the files in the "Video Status" folder on external storage.
 * openWithOneDownload mounts storage, copies a stub server video into that folder as "video
 * 1.mp4", creates the screen and idles the main looper so that rows are bound. The tests check the
 * row count, the banner, back, playing a tapped file, and the no-data text for an empty folder or
 * missing storage.
 */
package com.video.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.facebook.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

    /**
     * The copied download. Its absolute path is what the player must receive and play.
     */
    File saved;

    MyDownloadActivity openWithOneDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saved = new File(Environment.getExternalStorageDirectory(), "Video Status/video 1.mp4");
        saved.getParentFile().mkdirs();
        // The relative source path resolves against the working directory, so the tests run from
        // the project root. Files.copy throws if the target exists; each test starts with storage
        // of its own.
        Files.copy(Paths.get("stubs/server/data/Trending Video Status/01.mp4"), saved.toPath());
        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        // Lets work the screen posted finish, so the holder at position 0 exists when it is looked
        // up.
        ShadowLooper.idleMainLooper();
        return downloads;
    }

    @Test
    public void listsTheFolderWithTheBannerAndGoesBack() throws Exception {
        MyDownloadActivity downloads = openWithOneDownload();
        assertEquals(1, downloads.recyclerview.getAdapter().getItemCount());
        assertEquals(View.GONE, downloads.txt_no_data.getVisibility());
        // The banner container's first child is an AdView, so the screen adds a banner even under
        // test.
        assertTrue(downloads.<android.view.ViewGroup>findViewById(R.id.bannerAdContainer).getChildAt(0) instanceof AdView);

        downloads.iv_back.performClick();
        assertTrue(downloads.isFinishing());
    }

    @Test
    public void tappingADownloadPlaysThatFile() throws Exception {
        MyDownloadActivity downloads = openWithOneDownload();
        ((MyDownloadActivity.ImageAdapter.MyViewHolder) downloads.recyclerview.findViewHolderForAdapterPosition(0)).image.performClick();
        Intent play = shadowOf(downloads).getNextStartedActivity();
        // The tapped row hands the player its file through the "path" extra as an absolute path.
        assertEquals(saved.getAbsolutePath(), play.getStringExtra("path"));

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // A player opened from this list hides its download button and plays the file path itself
        // as its URL.
        assertEquals(View.GONE, player.findViewById(R.id.img_download).getVisibility());
        assertEquals(saved.getAbsolutePath(), player.videoPlayer.getCurrentUrl());
    }

    /** An empty folder and unmounted storage both show the no-data text. */
    @Test
    public void emptyOrMissingStorageShowsNoData() {
        // The storage is mounted but nothing has been copied, so the folder is empty or absent and
        // the no-data text shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        assertEquals(View.VISIBLE, downloads.txt_no_data.getVisibility());

        // Removed storage gives the same no-data text, plus the SD card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        assertEquals(View.VISIBLE, downloads.txt_no_data.getVisibility());
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }
}
