/*
 * Shows an exit screen with a three-column grid of other apps fetched from a JSON feed, plus
 * buttons to exit the app, go back to the main screen, or rate this app in the store. onCreate
 * binds the views and starts get_app_list. That task clears app_array on the UI thread, fills it
 * from the feed in the background, then hides the progress layout and attaches AppAdapter in
 * onPostExecute. app_array is the shared state: the task writes it and the adapter reads the same
 * list instance. Tapping a tile opens that entry's URL with an ACTION_VIEW intent.
 */
package com.video.videostatus;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.video.videostatus.Rest.ApiClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExistAppActivity extends AppCompatActivity {

    RelativeLayout rl_pb;
    RecyclerView recycler;
    TextView txt_cancel, txt_exit, txt_rate;
    /**
     * Written by get_app_list and handed by reference to AppAdapter, so the task and the adapter
     * work on one list.
     */
    public ArrayList<Model> app_array = new ArrayList<>();
    AppAdapter appAdapter;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exist_app);

        rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_exit = (TextView) findViewById(R.id.txt_exit);
        txt_rate = (TextView) findViewById(R.id.txt_rate);
        
        // The grid's own size does not depend on how many items it holds, so RecyclerView can skip
        // relayout of itself when the contents change.
        recycler.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ExistAppActivity.this, 3);
        recycler.setLayoutManager(gridLayoutManager);

        // The grid stays empty and the progress layout stays visible until this task's
        // onPostExecute runs.
        new get_app_list().execute();

        txt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and every activity below it in the same
                // task, so the app exits instead of returning to an earlier screen.
                finishAffinity();
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the main screen again and finishes this one, so pressing back there does
                // not return to the exit screen.
                Intent intent = new Intent(ExistAppActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        txt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }

    /**
     * The String type parameters are not used and the result is always null. The outcome is passed
     * back only through app_array.
     */
    public class get_app_list extends AsyncTask<String, String, String> {

        /**
         * These hold the values of the entry being parsed and are overwritten on each pass of the
         * loop.
         */
        String app_name = "";
        String app_logo = "";
        String app_url = "";

        @Override
        protected void onPreExecute() {
            rl_pb.setVisibility(View.VISIBLE);
            // Clearing here on the UI thread, before the background fill, keeps a second run of
            // the task from appending duplicate entries.
            app_array.clear();
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected String doInBackground(String... strings) {


            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpPost httppost = null;


            // The feed is a fixed JSON file under ApiClient.BASE_URL, requested with a POST that
            // has no body.
            String target_url = ApiClient.BASE_URL + "photoapp.json";

            httppost = new HttpPost(target_url);
            HttpResponse response = null;
            try {
                // On IOException, response stays null and parsing is skipped. The list then stays
                // empty, so onPostExecute attaches no adapter.
                response = httpClient.execute(httppost);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (response != null) {
                // pEntity contains the response content
                HttpEntity pEntity = response.getEntity();
                try {

                    String responseStr = EntityUtils.toString(pEntity).trim();

                    // The feed must be an object whose "data" array holds objects with apps_name,
                    // apps_logo and apps_url. A missing key throws JSONException and ends the
                    // loop, but entries added before it stay. For example, if the third entry
                    // lacks apps_url, two tiles are shown.
                    JSONObject jsonRootObject = new JSONObject(responseStr);

                    //Get the instance of JSONArray that contains JSONObjects
                    JSONArray apps = jsonRootObject.getJSONArray("data");

                    //Iterate the jsonArray and collect the apps it lists
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject jo = apps.getJSONObject(i);
                        app_name = jo.getString("apps_name");
                        app_logo = jo.getString("apps_logo");
                        app_url = jo.getString("apps_url");

                        Model model = new Model();
                        model.setApp_name(app_name);
                        model.setApp_logo(app_logo);
                        model.setApp_url(app_url);


                        app_array.add(model);

                        Log.e("size_ofarray", String.valueOf(app_array.size()));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("Response: " + response.getStatusLine());
            }
            // This runs outside the null check, so the connections are released on both the
            // success and the failure paths.
            httpClient.getConnectionManager().shutdown();

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            rl_pb.setVisibility(View.GONE);
            Log.e("size_ofarray", String.valueOf(app_array.size()));
            // The adapter is attached only when at least one entry was parsed. Otherwise the grid
            // is left empty with no message.
            if (app_array != null && app_array.size() > 0) {
                appAdapter = new AppAdapter(app_array, ExistAppActivity.this);
                recycler.setAdapter(appAdapter);
            }
        }
    }

    /**
     * Binds each feed entry to an app_list row: a Glide-loaded logo and a tap target that opens
     * the entry's URL.
     */
    public class AppAdapter extends RecyclerView.Adapter<AppAdapter.MyviewHolder> {
        Context context;
        ArrayList<Model> app_array;


        public AppAdapter(ArrayList<Model> app_array, Context context) {
            this.context = context;
            this.app_array = app_array;
        }

        @Override
        public AppAdapter.MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list, parent, false);

            return new AppAdapter.MyviewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final AppAdapter.MyviewHolder holder, int position) {
            final Model model = app_array.get(position);

            // Glide loads the logo asynchronously into the recycled view and ties the request to
            // this activity's lifecycle.
            Glide.with(ExistAppActivity.this).load(model.getApp_logo()).into(holder.iv_app_logo);

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The stored URL is opened as-is. If no installed app can view it, a toast
                        // is shown instead of a crash.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getApp_url())));

                    } catch (ActivityNotFoundException anfe) {

                        Toast.makeText(ExistAppActivity.this, "Something wen't wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return app_array.size();
        }

        /**
         * Caches the logo image and the clickable container so that binding avoids repeated
         * findViewById calls.
         */
        public class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView iv_app_logo;
            RelativeLayout cardView;

            public MyviewHolder(View itemView) {
                super(itemView);
                iv_app_logo = (ImageView) itemView.findViewById(R.id.iv_app_logo);
                cardView = (RelativeLayout) itemView.findViewById(R.id.cardview);
            }
        }
    }


}
