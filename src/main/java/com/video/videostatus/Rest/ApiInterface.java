/*
 * Retrofit interface for one POST to videostatus.php, sending a key header and a form-encoded
 * category field.
 */
package com.video.videostatus.Rest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("videostatus.php")
    Call<Object> getVideoList(
        @Header("key") String api_key,
        @Field("category") String category);

}
