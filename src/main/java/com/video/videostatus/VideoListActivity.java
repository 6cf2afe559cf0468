/*
 * Fetches video entries from the REST API through Retrofit and shows their thumbnails in a
 * two-column staggered grid, wrapped by FBNativeAdAdapter. onCreate checks connectivity through
 * InterAd and either shows the no-internet dialog or calls getVideoList. video_array is static and
 * shared: each fetch clears and refills it, and a tap passes only an index and the category to
 * VideoPlayActivity. Tapping a tile shows an interstitial and opens the player in its callback.
 */
package com.video.videostatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.video.videostatus.Rest.ApiClient;
import com.video.videostatus.Rest.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class VideoListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Because it is static, this list outlives any single activity instance and is shared by all
     * of them; tile clicks refer to entries only by index.
     */
    public static ArrayList<Model> video_array = new ArrayList<>();

    RecyclerAdapter recyclerAdapter;
    String cat = "";
    AdView mAdView;
    private RecyclerView.Adapter adapter;

    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // getStringExtra returns null if the extra is absent. The request below uses a fixed
        // category string, and cat is only forwarded to the player.
        cat = getIntent().getStringExtra("cat");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // When offline, no request is made and the grid stays empty behind the dialog.
        if (!InterAd.getInstance().isInternetOn(this)) {
            InterAd.getInstance().alert(this);
        } else {
            getVideoList();
        }
    }


    public void getVideoList() {

        // Clearing before the request keeps a refetch from appending duplicate entries.
        video_array.clear();

        // The dialog is dismissed in both onResponse and onFailure, so it never stays up after the
        // call ends.
        Progressdialog.show(this, "Loading Data", "Please wait...");

        Call call = ApiClient.getClient().create(ApiInterface.class).getVideoList(
                "YOUR_API_KEY",
                "Trending Video Status"
        );
        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callback on the main thread, so the views can be touched there.
        call.enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Progressdialog.dismiss();
                // For a non-2xx response, only the dialog is dismissed and the grid stays empty.
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        // The body is serialized back to JSON with Gson and then read with
                        // org.json. It must hold a "Record" array whose objects have videourl and
                        // imageurl; a missing key stops parsing, and no adapter is attached.
                        String jsonString = gson.toJson(response.body());
                        JSONObject jsonRootObject;
                        try {
                            jsonRootObject = new JSONObject(jsonString);


                            String image_url = "";
                            String video_url = "";

                            //Get the instance of JSONArray that contains JSONObjects
                            JSONArray records = jsonRootObject.getJSONArray("Record");
                            //Iterate the jsonArray and collect the videos it lists
                            for (int i = 0; i < records.length(); i++) {
                                JSONObject jo = records.getJSONObject(i);
                                video_url = jo.getString("videourl");
                                image_url = jo.getString("imageurl");

                                Model model = new Model();
                                model.setImageurl(image_url);
                                model.setVideo_url(video_url);
                                // The names are generated from the index; for example, the third
                                // record becomes "video 3".
                                model.setName("video " + (i + 1));

                                video_array.add(model);

                            }

                            adapter = new RecyclerAdapter(
                                    VideoListActivity.this, video_array);

                            // The list adapter is wrapped so that Facebook native ads are mixed
                            // into the grid, and the wrapper is what the RecyclerView receives.
                            FBNativeAdAdapter fbAdapter =
                                    FBNativeAdAdapter.Builder.with("YOUR_PLACEMENT_ID", adapter)
                                            .build();
                            recyclerView.setAdapter(fbAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Progressdialog.dismiss();

            }


        });
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.SingleItemRowHolder> {
        private LayoutInflater inflater = null;
        ArrayList<Model> List = new ArrayList<>();
        Context context;
        /**
         * Overwritten on each bind. The click listener captures the position i rather than this
         * field.
         */
        Model mi;

        public RecyclerAdapter(Activity activity, ArrayList<Model> list) {
            List = list;
            context = activity;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item, null);
            return new SingleItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(SingleItemRowHolder holder, final int i) {
            try {
                mi = List.get(i);

                holder.cardview1.setVisibility(View.GONE);

                // Only the first tile shows cardview1. Both branches set visibility because
                // holders are recycled and would otherwise keep a stale state.
                if (i == 0) {
                    holder.cardview1.setVisibility(View.VISIBLE);
                } else {
                    holder.cardview1.setVisibility(View.GONE);
                }

                Glide.with(context).load(mi.getImageurl()).into(holder.image);


                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!InterAd.getInstance().isInternetOn(context)) {
                            InterAd.getInstance().alert(context);
                        } else {
                            InterAd.getInstance().displayInterstitial(context, new InterAd.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    Intent intent = new Intent(context, VideoPlayActivity.class);
                                    // The player receives the position and category rather than
                                    // the URL.
                                    intent.putExtra("position", i);
                                    intent.putExtra("cat", cat);
                                    intent.putExtra("path", "");
                                    intent.putExtra("isDownload", false);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public int getItemCount() {
            // Returns 0 instead of throwing if the list reference is null.
            return (null != List ? List.size() : 0);
        }

        public class SingleItemRowHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            ImageView image;
            CardView cardView;
            CardView cardview1;

            public SingleItemRowHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.image);
                cardView = (CardView) view.findViewById(R.id.cardview);
                cardview1 = (CardView) view.findViewById(R.id.cardview1);


            }

        }
    }
}
