/*
 * Plays one video and offers save and share buttons for it. The video is either a local file from
 * the "path" extra or an entry of VideoListActivity.video_array at the "position" extra. Each
 * button stores an action code in task, checks the connection, shows an interstitial through
 * InterAd or FbAd, and calls setDownload from that ad's callback. setDownload requests storage
 * permissions if needed, and startDownload then runs DownloadFileFromURL. That task copies the
 * video into a folder named after the app on external storage, adds it to the media store and then
 * saves or shares it according to task.
 */
package com.video.videostatus;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.facebook.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoPlayActivity extends AppCompatActivity {
    JZVideoPlayerStandard videoPlayer;
    /**
     * Index into VideoListActivity.video_array, defaulting to 0 when the extra is missing; it is
     * read only when isDownload is false.
     */
    int pos;
    String cat = "";
    // Action after download: 1 save, 2 share, 3 Facebook, 4 Instagram, 5 WhatsApp
    String task = "1";
    boolean isAdShow = true;
    String path = "";
    /**
     * When true, the activity plays the file at path instead of a list entry, and startDownload
     * passes that file as the source.
     */
    boolean isDownload = false;

    /**
     * Filled in onCreate before any listener can reach setDownload; write comes first, and that
     * order matters because onRequestPermissionsResult checks only the first result.
     */
    String[] PERMISSIONS;
    private RelativeLayout bannerAdContainer;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        pos = getIntent().getIntExtra("position", 0);
        cat = getIntent().getStringExtra("cat");
        path = getIntent().getStringExtra("path");
        isDownload = getIntent().getBooleanExtra("isDownload", false);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.videoPlayer);

        // A local file has no save button, but the four share buttons stay and still go through
        // the download task.
        if (isDownload) {
            findViewById(R.id.img_download).setVisibility(View.GONE);
            videoPlayer.setUp(path, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        } else {
            videoPlayer.setUp(VideoListActivity.video_array.get(pos).getVideo_url(), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        }
        // Playback starts only here, so a video stopped in onPause does not restart when the
        // activity resumes.
        videoPlayer.startVideo();

        // Every listener sets task before the ad is shown, because onPostExecute reads task only
        // after the download ends; the progress dialog cannot be dismissed, which keeps other
        // buttons from changing it mid-download.
        findViewById(R.id.img_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task = "1";
                if (!InterAd.getInstance().isInternetOn(VideoPlayActivity.this)) {
                    InterAd.getInstance().alert(VideoPlayActivity.this);
                } else {
                    InterAd.getInstance().displayInterstitial(VideoPlayActivity.this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            setDownload();
                        }
                    });
                }
            }
        });

        // The general share button and the code 5 button use FbAd for the interstitial, while the
        // other three use InterAd; both hand back the same kind of callback.
        findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task = "2";
                if (!InterAd.getInstance().isInternetOn(VideoPlayActivity.this)) {
                    InterAd.getInstance().alert(VideoPlayActivity.this);
                } else {
                    FbAd.getInstance().displayInterstitial(VideoPlayActivity.this, new FbAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            setDownload();
                        }
                    });
                }
            }
        });

        findViewById(R.id.rl_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task = "3";
                if (!InterAd.getInstance().isInternetOn(VideoPlayActivity.this)) {
                    InterAd.getInstance().alert(VideoPlayActivity.this);
                } else {
                    InterAd.getInstance().displayInterstitial(VideoPlayActivity.this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            setDownload();
                        }
                    });
                }
            }
        });

        findViewById(R.id.rl_wht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task = "5";
                if (!InterAd.getInstance().isInternetOn(VideoPlayActivity.this)) {
                    InterAd.getInstance().alert(VideoPlayActivity.this);
                } else {
                    FbAd.getInstance().displayInterstitial(VideoPlayActivity.this, new FbAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            setDownload();
                        }
                    });
                }
            }
        });

        findViewById(R.id.rl_ins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task = "4";
                if (!InterAd.getInstance().isInternetOn(VideoPlayActivity.this)) {
                    InterAd.getInstance().alert(VideoPlayActivity.this);
                } else {
                    InterAd.getInstance().displayInterstitial(VideoPlayActivity.this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            setDownload();
                        }
                    });
                }
            }
        });
    }


    /**
     * With permissions missing, this only asks for them and returns; the download then resumes
     * from onRequestPermissionsResult under the same request code 801.
     */
    public void setDownload() {
        if (!InterAd.getInstance().hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 801);
        } else {
            startDownload();
        }
    }

    /**
     * Hands the task a source URL and a base name without extension, since the task adds ".mp4";
     * for a local "clip.mp4" the name passed is "clip".
     */
    private void startDownload() {
        if (isDownload) {
            // A downloaded video is shared from its own file, which the task finds already saved.
            new DownloadFileFromURL().execute(new File(path).toURI().toString(), new File(path).getName().replaceFirst("\\.mp4$", ""));
        } else {
            new DownloadFileFromURL().execute(VideoListActivity.video_array.get(pos).getVideo_url(), VideoListActivity.video_array.get(pos).getName());
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only the first result, the write permission, decides. An empty result array, as from an
     * interrupted request, does nothing, and the user must tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 801:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "You must accept permissions.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Parameters are the source URL at index 0 and the base file name at index 1, and progress
     * travels as percentage strings. videoFile passes the finished file from the background thread
     * to onPostExecute, and it stays null when the download fails before a target is chosen.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;
        File videoFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog's maximum of 100 matches the percentages published from doInBackground,
            // and the dialog cannot be cancelled, so it stays until onPostExecute.
            pDialog = new ProgressDialog(VideoPlayActivity.this);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // The source may be a network URL or a local file URI, as startDownload builds it.
                // getContentLength returns -1 when the length is unknown.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                input = new BufferedInputStream(conection.getInputStream(), 8192);
                // mkdirs returns false when the folder already exists, which is why its result is
                // not checked.
                File root = new File(Environment.getExternalStorageDirectory()
                        + File.separator + getString(R.string.app_name) + File.separator);
                root.mkdirs();
                File target = new File(root, f_url[1] + ".mp4");
                // The name is resolved against the folder and refused if it ends up outside it.
                // For example, "../x" resolves above root and throws, and the catch leaves
                // videoFile null. The trailing separator stops a neighbouring folder whose name
                // merely starts with root's name from passing.
                if (!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("Invalid file name: " + f_url[1]);
                }
                videoFile = target;
                // An existing file is never overwritten. videoFile is already set at
                // this point, so onPostExecute still registers and shares the file that was there
                // before.
                if (!videoFile.exists()) {
                    output = new FileOutputStream(videoFile);
                    // Copies in 1024-byte chunks from the 8192-byte buffered stream until read
                    // returns -1.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long so that total * 100 cannot overflow int on files above
                        // about 21 MB. For example, 512000 of 1024000 bytes gives 50. Without a
                        // length from the server, no progress is shown.
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } else input.close();

            } catch (Exception e) {
                // Failures are logged, the streams closed and a partly written file removed.
                // onPostExecute still runs and decides by whether a target file is left.
                Log.e("Error: ", e.getMessage());
                // A non-null output means the target was opened for writing, so a partial file
                // exists and is removed. A file that existed before was never opened here and is
                // left in place.
                if (output != null) {
                    videoFile.delete();
                    videoFile = null;
                }
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }
            // The result value is never used; onPostExecute depends only on videoFile.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Turns the percentage string back into an int; the values run from 0 to 100 because
            // progress is published only when the length is known.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The dialog is dismissed first so it closes even when the download failed.
            pDialog.dismiss();
            // Download failed, so no file is there to register
            if (videoFile == null) {
                return;
            }
            // Each successful run, shares included, adds a media store entry for the file path so
            // that gallery apps can list the video.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            // Dispatches on the code set by the last button: 1 only confirms the save, and 2 to 5
            // build an ACTION_SEND intent carrying a content URI of the file.
            if (task.equals("1")) {
                Toast.makeText(VideoPlayActivity.this, "Download Completed...", Toast.LENGTH_SHORT).show();
            } else if (task.equals("2")) {
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    // getUriForFile needs a provider declared with the authority
                    // "<package>.provider" whose paths cover the app folder, and it throws
                    // otherwise.
                    Uri videoUri = FileProvider.getUriForFile(VideoPlayActivity.this, getPackageName() + ".provider", videoFile);
                    sharingIntent.setType("video/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    startActivity(Intent.createChooser(sharingIntent, "Share Video"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            } else if (task.equals("3")) {
                // setPackage limits the intent to the one app named below. Its installation is
                // checked first so that a missing app gets a toast instead of a chooser with no
                // targets.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri videoUri = FileProvider.getUriForFile(VideoPlayActivity.this, getPackageName() + ".provider", videoFile);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                sharingIntent.setPackage("com.facebook.katana");
                if (isPackageInstalled("com.facebook.katana", getApplicationContext())) {
                    startActivity(Intent.createChooser(sharingIntent, "Share Video"));
                } else {
                    Toast.makeText(getApplicationContext(), "Facebook have not been installed.", Toast.LENGTH_LONG).show();
                }
            } else if (task.equals("4")) {
                // Same as code 3 but with the "video/mp4" type and its own target package.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri videoUri = FileProvider.getUriForFile(VideoPlayActivity.this, getPackageName() + ".provider", videoFile);
                sharingIntent.setType("video/mp4");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                sharingIntent.setPackage("com.instagram.android");
                if (isPackageInstalled("com.instagram.android", getApplicationContext())) {
                    startActivity(Intent.createChooser(sharingIntent, "Share Video"));
                } else {
                    Toast.makeText(getApplicationContext(), "Instagram have not been installed.", Toast.LENGTH_LONG).show();
                }
            } else if (task.equals("5")) {
                // Same as code 4, aimed at a different target package.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri videoUri = FileProvider.getUriForFile(VideoPlayActivity.this, getPackageName() + ".provider", videoFile);
                sharingIntent.setType("video/mp4");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                sharingIntent.setPackage("com.whatsapp");
                if (isPackageInstalled("com.whatsapp", getApplicationContext())) {
                    startActivity(Intent.createChooser(sharingIntent, "Share Video"));
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp have not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the return means it is installed.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the activity closes only when backPress
        // returns false.
        if (!JZVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // All players are released when the activity leaves the foreground, so audio does not keep
        // playing in the background.
        JZVideoPlayerStandard.releaseAllVideos();
        super.onPause();
    }

}
