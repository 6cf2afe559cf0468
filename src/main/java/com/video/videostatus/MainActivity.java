/*
 * Start screen. onCreate starts loading the interstitial on FbAd's single shared instance before
 * wiring the two buttons, and each button starts one list screen. Back opens the exit screen and
 * finishes this one, so the start screen is no longer on the stack while the exit screen shows.
 */
package com.video.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Start screen: opens the trending video list and My Downloads, and loads the interstitial that
 * the other screens show.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Loading here, on the first screen, gives later screens a chance to find an ad ready.
        // MainActivityTest checks that the shared interstitial is non-null after this screen is
        // created.
        FbAd.getInstance().loadintertialads(this);

        findViewById(R.id.btn_trending).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, VideoListActivity.class));
            }
        });

        findViewById(R.id.btn_downloads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MyDownloadActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The exit screen's Cancel starts this screen again, so this one closes.
        startActivity(new Intent(MainActivity.this, ExistAppActivity.class));
        finish();
    }
}
