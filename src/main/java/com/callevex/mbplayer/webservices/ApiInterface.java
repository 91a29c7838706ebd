/*
 * Retrofit service whose single call fetches the config endpoint as untyped JSON.
 */
package com.callevex.mbplayer.webservices;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    @GET("config")
    Call<JsonElement> getConfig();
}
