package com.norvenor.live.wallpapers.network.download;

import java.io.File;

/**
 * Progress and result of one file download, called on the main thread.
 */
public interface DownloadListener {
    /**
     * progress is a percent, from 0 to 100.
     */
    void onProgress(String url, int progress);

    void onSuccess(String url, File file);

    void onFailure(String url, String msg);
}
