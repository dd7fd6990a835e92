package com.norvenor.live.wallpapers.network;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that hands on the parsed body, or a failure whose flag tells a network
 * error (IOException, so the caller may fall back to its cache) from any other failure.
 */
public abstract class CommonCallback<T> implements Callback<T> {

    public abstract void onResponse(T response);

    public abstract void onFailure(Throwable t, boolean isNetworkError);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        // A 2xx reply with no body also counts as a failure.
        if (response.isSuccessful() && body != null) {
            onResponse(body);
        } else {
            // An HTTP error is flagged as not a network error even though an IOException is
            // passed, for example "HTTP 404" with false, so no cache fallback follows it.
            onFailure(new IOException("HTTP " + response.code()), false);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The flag is true only for an IOException such as a timeout or no connection, and parse
        // errors give false.
        onFailure(t, t instanceof IOException);
    }
}
