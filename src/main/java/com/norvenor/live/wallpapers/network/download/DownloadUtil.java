/*
 * Keeps one shared OkHttp client, with 10-second connect and read timeouts, and a handler on the
 * main looper. Response bodies are streamed to disk on OkHttp's worker threads. Every listener
 * call, the bad-url case included, is posted to that handler, so listeners always run on the main
 * thread. downloadFiles builds on downloadFile: a shared one-element counter of outstanding
 * downloads is touched only from those main-thread callbacks.
 */
package com.norvenor.live.wallpapers.network.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file with OkHttp into a local path, creating its folders, and reports progress in
 * percent (0 to 100) and the result on the main thread.
 */
public class DownloadUtil {
    /**
     * volatile, so that a thread in the double-checked getInstance sees a fully built object.
     */
    public static volatile DownloadUtil instance;

    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadUtil getInstance() {
        if (instance == null) {
            synchronized (DownloadUtil.class) {
                if (instance == null) {
                    instance = new DownloadUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads each url to the path at the same index. The listener hears onSuccess once, with
     * the last file, when all have arrived, or onFailure once, at the first failure.
     */
    public void downloadFiles(List<String> urls, List<String> destPaths, final DownloadListener listener) {
        // Drops to 0 when every download has succeeded and is set to -1 at the first failure,
        // which stops any later callback from reaching the listener. With an empty url list it
        // starts at 0, and the listener never hears anything.
        final int[] pending = {urls.size()};
        for (int i = 0; i < urls.size(); i++) {
            // destPaths needs an entry at each url index, or get throws.
            downloadFile(urls.get(i), destPaths.get(i), new DownloadListener() {
                @Override
                public void onProgress(String url, int progress) {
                }

                @Override
                public void onSuccess(String url, File file) {
                    // Example with 3 urls: pending goes 3, 2, 1, 0, and only the success that
                    // reaches 0 calls the listener, with that download's file.
                    if (pending[0] > 0 && --pending[0] == 0) {
                        listener.onSuccess(url, file);
                    }
                }

                @Override
                public void onFailure(String url, String msg) {
                    if (pending[0] > 0) {
                        pending[0] = -1;
                        listener.onFailure(url, msg);
                    }
                }
            });
        }
    }

    public void downloadFile(final String url, final String destPath, final DownloadListener listener) {
        final Request request;
        try {
            // Request.Builder.url throws on a malformed url. The failure is still posted, so the
            // caller hears about it asynchronously like any other failure.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            mainHandler.post(() -> listener.onFailure(url, "bad url: " + url));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onFailure(url, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the IOException
                // thrown below.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = new File(destPath);
                    File dir = file.getParentFile();
                    // mkdirs returns false when the folder already exists, so the isDirectory
                    // check keeps that case from counting as a failure.
                    if (dir != null && !dir.mkdirs() && !dir.isDirectory()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // contentLength is -1 when the length is unknown; percent then stays 0 until
                    // the final 100.
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = 0;
                    mainHandler.post(() -> listener.onProgress(url, 0));
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Example: 5000 of 20000 bytes gives 25. Only changes are posted, so
                            // the loop posts at most 100 progress updates per file.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                final int progress = percent;
                                mainHandler.post(() -> listener.onProgress(url, progress));
                            }
                        }
                    }
                    // Makes sure 100 is posted once, even when the length was unknown or the body
                    // was empty.
                    if (lastPercent != 100) {
                        mainHandler.post(() -> listener.onProgress(url, 100));
                    }
                    mainHandler.post(() -> listener.onSuccess(url, file));
                } catch (IOException e) {
                    // Failures from the status check, the folder step, reading or writing all end
                    // here, as one posted onFailure.
                    mainHandler.post(() -> listener.onFailure(url, e.getMessage()));
                }
            }
        });
    }
}
