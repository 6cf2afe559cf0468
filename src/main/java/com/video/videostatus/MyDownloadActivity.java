/*
 * Lists the files in the app-named folder on external storage as a two-column grid of video
 * thumbnails, with a Facebook banner ad and a back button. onCreate builds the folder path,
 * creates the folder if needed and collects absolute paths into FilePathStrings. It then shows
 * either the no-data text or ImageAdapter. Tapping a thumbnail goes through InterAd's
 * interstitial, and the callback opens VideoPlayActivity with the file path and isDownload set to
 * true.
 */
package com.video.videostatus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

public class MyDownloadActivity extends AppCompatActivity {

    ImageView iv_back;
    RecyclerView recyclerview;
    private String[] FilePathStrings;
    /**
     * Overwritten on every bind and used only for the debug log.
     */
    Uri uri = null;
    TextView txt_no_data;

    File file;
    private File[] listFile;
    ImageAdapter myImageAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        LoadAd();


        // If external storage is not mounted, file stays null and the no-data text is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + this.getString(R.string.app_name));
            // Creating the folder on first run means an empty folder yields zero entries instead
            // of failing the isDirectory check. The boolean result is ignored.
            file.mkdirs();
        } else {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_SHORT)
                    .show();
        }
        if (file != null && file.isDirectory()) {
            // listFiles returns every entry in the folder, not only videos, and returns null on an
            // I/O error, which leaves FilePathStrings null.
            listFile = file.listFiles();
            if (listFile != null) {
                FilePathStrings = new String[listFile.length];
                for (int i = 0; i < listFile.length; i++) {
                    FilePathStrings[i] = listFile[i].getAbsolutePath();
                }
            }
        }

        // For example, if the folder exists but is empty, the length is 0: the text is shown and
        // no layout manager or adapter is set.
        if (FilePathStrings == null || FilePathStrings.length == 0) {

            txt_no_data.setVisibility(View.VISIBLE);

        } else {
            myImageAdapter = new ImageAdapter(MyDownloadActivity.this, FilePathStrings);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerview.setLayoutManager(mLayoutManager);
            recyclerview.setAdapter(myImageAdapter);
        }
    }

    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

        private String[] FilePathStrings;
        private Context mContext;
        private LayoutInflater inflater = null;


        public ImageAdapter(Context c, String[] FilePathStrings) {
            mContext = c;
            this.FilePathStrings = FilePathStrings;
            // This inflater is obtained but not used; rows are inflated from the parent's context
            // in onCreateViewHolder.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public MyViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            uri = Uri.parse(FilePathStrings[position]);
            Log.d("uri", "" + uri);
            // The thumbnail is decoded synchronously on the UI thread on every bind. For a file
            // that is not a video, createVideoThumbnail returns null and the tile is left blank.
            Bitmap bitmap = createThumbnailFromPath(FilePathStrings[position], MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            holder.image.setImageBitmap(bitmap);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The player opens only from the callback, which InterAd runs after the ad is
                    // dismissed, or at once if no ad is ready.
                    InterAd.getInstance().displayInterstitial(MyDownloadActivity.this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Intent intent = new Intent(mContext, VideoPlayActivity.class);
                            // For a local file, position is 0 and cat is empty; the path together
                            // with isDownload set to true identifies what to play.
                            intent.putExtra("position", 0);
                            intent.putExtra("cat", "");
                            intent.putExtra("path", FilePathStrings[position]);
                            intent.putExtra("isDownload", true);
                            startActivity(intent);

                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return FilePathStrings.length;
        }
    }

    public Bitmap createThumbnailFromPath(String filePath, int type) {
        return ThumbnailUtils.createVideoThumbnail(filePath, type);

    }

    /**
     * Builds the banner at runtime from the placement ID in resources and adds it to the container
     * before requesting an ad.
     */
    private void LoadAd() {


        RelativeLayout bannerAdContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);

        AdView mAdView = new AdView(MyDownloadActivity.this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        bannerAdContainer.addView(mAdView);
        // Request an ad
        mAdView.loadAd();
    }
}
