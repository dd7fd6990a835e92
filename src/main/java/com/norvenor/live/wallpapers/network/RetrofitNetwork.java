package com.norvenor.live.wallpapers.network;

import g.f0.c_2;
import g.w;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Enum singleton: the constructor runs once when INSTANCE is first touched and builds the shared
 * Retrofit instance.
 */
public enum  RetrofitNetwork {

    INSTANCE;

    private static Retrofit retrofit;


    private void init(){
        w.b_2 builder = new w.b_2();
        TimeUnit unit = TimeUnit.SECONDS;
        // All three client timeouts are set to 10 seconds
        builder.y = c_2.d("timeout", 10L, unit);
        builder.x = c_2.d("timeout", 10L, unit);
        builder.z = c_2.d("timeout", 10L, unit);
        w httpClient = new w(builder);
        retrofit = new Retrofit.Builder().client(httpClient)
                .baseUrl("https://api.wallpapers.example/").addConverterFactory(GsonConverterFactory.create()).build();

    }

    /**
     * Runs init so the static retrofit field is set before getRequest can be called.
     */
    RetrofitNetwork(){
        init();
    }
    private static volatile LaunRequest request = null;

    /**
     * Lazily creates the service proxy; creation inside the lock is not re-checked, so two racing
     * callers may each create one, with the last write kept.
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
