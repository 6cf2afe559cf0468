/*
 * Builds a new Retrofit client with Gson conversion from BASE_URL each time it is called. An
 * assignment to BASE_URL therefore affects only clients built afterward, and tests rely on this
 * when they set it before opening a screen.
 */
package com.video.videostatus.Rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The server that serves the video list, the apps list and the media. By default the
     * replacement server in stubs/ on this machine.
     */
    public static String BASE_URL = "http://localhost:8089/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
