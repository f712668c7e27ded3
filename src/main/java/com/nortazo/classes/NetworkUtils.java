package com.nortazo.classes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances the screens use to reach the server.
 */
public class NetworkUtils {

    /**
     * A Retrofit for the given base URL (it must end in "/") that reads JSON bodies with Gson.
     */
    public static Retrofit initRetrofit(String baseUrl) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
