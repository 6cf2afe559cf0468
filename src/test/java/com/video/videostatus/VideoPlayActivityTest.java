/*
 * Tests for the player's download and share buttons against the stub server. setUp fills
 * video_array through VideoListActivityTest.loadList and opens the player on entry 0, whose
 * download lands in "Video Status/video 1.mp4" under external storage. Download asks for storage
 * permissions with code 801, then shows a progress dialog, saves the file, inserts it into the
 * media store and toasts. Share downloads first when needed, then offers the file through the
 * app's FileProvider in a chooser. tapAndWait clicks a button and polls with StubServer.waitFor,
 * and toast and started build the usual conditions.
 */
package com.video.videostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * The two storage permissions the player asks for. Tests grant them up front to skip the
     * request, or report them back as denied.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    VideoPlayActivity player;
    File saved;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // With no interstitial the ad gate runs its callback at once, so download and share go
        // ahead with no ad.
        FbAd.getInstance().interstitial = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the storage roots it found for the whole process, and each test has
        // a storage folder of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // get(null) reads the private static field, and clear empties that map in place, so the
        // next lookup finds this test's storage root.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        VideoListActivityTest.loadList();
        player = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("position", 0)).setup().get();
        // Entry 0's name "video 1" plus ".mp4", in the "Video Status" folder.
        saved = new File(Environment.getExternalStorageDirectory(), "Video Status/video 1.mp4");
    }

    void tapAndWait(int button, final Callable<Boolean> done) throws Exception {
        player.findViewById(button).performClick();
        StubServer.waitFor(done);
    }

    /**
     * Holds once the latest toast's text equals the given text. Until any toast has shown, the
     * latest text is null and the condition is false.
     */
    Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    Callable<Boolean> started() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek rather than get, so the started intent stays queued for the test to read
                // afterward.
                return shadowOf(player).peekNextStartedActivity() != null;
            }
        };
    }

    @Test
    public void downloadAsksPermissionThenSavesTheVideoAndAddsItToTheMediaStore() throws Exception {
        player.findViewById(R.id.img_download).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        // The player passes 801 with its request, and the answer below must carry the same code to
        // be handled.
        assertEquals(801, request.requestCode);

        // Robolectric shows no system prompt, so the test delivers the user's answer by calling
        // the callback itself.
        player.onRequestPermissionsResult(801, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        StubServer.waitFor(toast("Download Completed..."));
        assertFalse(progress.isShowing());
        // The saved bytes equal the stub file byte for byte, because entry 0's URL points at
        // 01.mp4 on the stub server.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/Trending Video Status/01.mp4")), Files.readAllBytes(saved.toPath()));
        // The first media store insert records the saved file's absolute path in the DATA column.
        assertEquals(saved.getAbsolutePath(), shadowOf(player.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Video.Media.DATA));
    }

    @Test
    public void deniedPermissionSaysSoAndSavesNothing() {
        player.findViewById(R.id.img_download).performClick();
        player.onRequestPermissionsResult(801, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("You must accept permissions.", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());
    }

    /** A name that leaves the folder is refused, and an existing file is kept as it is. */
    @Test
    public void downloadRefusesNamesOutsideTheFolderAndKeepsExistingFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // "../escape" would resolve to escape.mp4 in the storage root, one level above the folder.
        // The test waits only for the dialog to close, then expects no toast and no file there.
        VideoListActivity.video_array.get(0).setName("../escape");
        tapAndWait(R.id.img_download, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.mp4").exists());

        VideoListActivity.video_array.get(0).setName("video 1");
        saved.getParentFile().mkdirs();
        // An existing "video 1.mp4" holding "old": the download still reports completion, but the
        // file's content must stay "old".
        Files.write(saved.toPath(), "old".getBytes());
        tapAndWait(R.id.img_download, toast("Download Completed..."));
        assertEquals("old", new String(Files.readAllBytes(saved.toPath())));
    }

    /** The connection drops after part of the video: nothing is kept, registered or reported. */
    @Test
    public void droppedDownloadKeepsNoPartialFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Port 0 lets the system pick a free port. The thread below acts as a server that promises
        // 200000 bytes, sends 50000, and then drops the connection.
        final ServerSocket server = new ServerSocket(0);
        new Thread() {
            @Override
            public void run() {
                // server.close() at the end of the test makes accept throw, which ends this loop
                // through the catch.
                try {
                    while (true) {
                        Socket socket = server.accept();
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // Reads header lines up to the blank line that ends the request, so the
                        // response follows a complete request.
                        while (!request.readLine().isEmpty()) {
                        }
                        OutputStream response = socket.getOutputStream();
                        response.write("HTTP/1.0 200 OK\r\nContent-Length: 200000\r\n\r\n".getBytes());
                        response.write(new byte[50000]);
                        Thread.sleep(1000);
                        // SO_LINGER with a zero timeout makes close send a reset instead of a
                        // normal end, so the client sees a read error rather than only a short
                        // body.
                        socket.setSoLinger(true, 0);
                        socket.close();
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        // Entry 0 now downloads from this server instead of the stub.
        VideoListActivity.video_array.get(0).setVideo_url("http://localhost:" + server.getLocalPort() + "/01.mp4");
        tapAndWait(R.id.img_download, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        server.close();
        // After the failure there is no partial file, no toast and no media store insert.
        assertFalse(saved.exists());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(player.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void shareDownloadsThenOffersTheFileThroughTheProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // No file is saved yet, so share downloads first, and the test waits until the chooser has
        // been started.
        tapAndWait(R.id.img_share, started());
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Video", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the share intent under EXTRA_INTENT, and that intent's EXTRA_STREAM
        // is a content URI with the provider's authority, not a file path.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.video.videostatus.provider", stream.getAuthority());
        assertTrue(saved.exists());

        // A video played from My Downloads shares its own file.
        File mine = new File(saved.getParentFile(), "mine.mp4");
        Files.write(mine.toPath(), "mine".getBytes());
        // With "path" and isDownload set, the player shares the given file itself. The content
        // left unchanged afterward shows it was not downloaded over.
        player = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("path", mine.getAbsolutePath()).putExtra("isDownload", true)).setup().get();
        tapAndWait(R.id.img_share, started());
        chooser = shadowOf(player).getNextStartedActivity();
        stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("/mine.mp4"));
        assertEquals("mine", new String(Files.readAllBytes(mine.toPath())));
    }

    /** Sharing to an app goes to that package when it is installed, else says it is not. */
    @Test
    public void shareToAppNeedsItInstalled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Only the Facebook package is installed; Instagram and WhatsApp are not.
        shadowOf(player.getPackageManager()).installPackage(facebook);
        tapAndWait(R.id.rl_fb, started());
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // Sharing to an installed app sets that app's package on the inner intent.
        assertEquals("com.facebook.katana", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        tapAndWait(R.id.rl_ins, toast("Instagram have not been installed."));
        tapAndWait(R.id.rl_wht, toast("WhatsApp have not been installed."));
        // Neither tap for a missing app started an activity.
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
