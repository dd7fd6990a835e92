/*
 * Builds one Retrofit client when the single enum constant is created and caches a LaunRequest
 * proxy made from it on first use.
 */
package com.norvenor.live.wallpapers.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public enum  RetrofitNetwork {

    INSTANCE;

    /**
     * The constructor assigns this field; because the declaration has no initializer, the later
     * static initialization of the enum does not reset it.
     */
    private static Retrofit retrofit;


    private void init(){
        TimeUnit unit = TimeUnit.SECONDS;
        // All three client timeouts are set to 10 seconds
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(10L, unit)
                .readTimeout(10L, unit)
                .writeTimeout(10L, unit)
                .build();
        // The base URL is a setting: the system property api.base.url, or the production host.
        retrofit = new Retrofit.Builder().client(httpClient)
                .baseUrl(System.getProperty("api.base.url", "https://api.wallpapers.example/")).addConverterFactory(GsonConverterFactory.create()).build();

    }

    RetrofitNetwork(){
        init();
    }
    private static volatile LaunRequest request = null;

    /**
     * Creates the proxy on the first call and stores it in the volatile field, so later calls
     * return that same instance.
     */
    public LaunRequest getRequest() {
        if (request == null) {
            synchronized (LaunRequest.class) {
                request = retrofit.create(LaunRequest.class);

            }
            return request;
        } else {
            return request;
        }
    }
}
