/*
 * Every rejected reply and every transport error ends in the single onFailure(Throwable). A
 * rejected reply becomes an IllegalStateException that carries the HTTP code and, when a body came
 * back, its ret.
 */
package com.norvenor.live.wallpapers.network;

import com.norvenor.live.wallpapers.network.entity.ListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for list replies: hands on the items when ret is 0, a failure otherwise.
 */
public abstract class ListCallback<T> implements Callback<ListResponse<T>> {

    public abstract void onResponse(List<T> data);

    public abstract void onFailure(Throwable t);

    @Override
    public void onResponse(Call<ListResponse<T>> call, Response<ListResponse<T>> response) {
        ListResponse<T> body = response.body();
        if (response.isSuccessful() && body != null && body.getRet() == 0) {
            // getData is passed on as it is and can be null if the reply held no list.
            onResponse(body.getData());
        } else {
            // Example: HTTP 200 with ret 3 gives "HTTP 200, ret 3"; HTTP 500 with no body gives
            // "HTTP 500".
            onFailure(new IllegalStateException("HTTP " + response.code() + (body == null ? "" : ", ret " + body.getRet())));
        }
    }

    @Override
    public void onFailure(Call<ListResponse<T>> call, Throwable t) {
        // Transport errors are passed on unchanged, so only the exception type tells them apart
        // from a rejected reply.
        onFailure(t);
    }
}
