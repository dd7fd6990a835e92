/*
 * Drives the app's list requests and file downloads against the local test server. Each helper
 * stores what a callback received in a Result. It then idles the main looper with Idle.until until
 * done is set, so each test reads the outcome as if the call were synchronous. Expected ids come
 * from the server's catalogue. Requests made inside TestServer.whileDown are expected to fail as
 * network errors.
 */
package com.norvenor.live.wallpapers.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.SameBean;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apptest.Idle;
import retrofit2.Call;
import testsupport.AppTestRunner;
import testsupport.TestServer;

@RunWith(AppTestRunner.class)
public class NetworkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a callback received: the body, or the failure and its network flag. */
    static class Result<T> {
        T body;
        Throwable failure;
        /**
         * Boxed, so a success leaves it null and a test can tell that apart from false.
         */
        Boolean networkError;
        /**
         * Set last in every callback branch; the waiting loop stops on it.
         */
        boolean done;
    }

    /**
     * Enqueues the call with a CommonCallback and waits until either branch fires; Idle.until
     * fails the test if neither does in time.
     */
    static <T> Result<T> common(Call<T> call) {
        Result<T> result = new Result<>();
        call.enqueue(new CommonCallback<T>() {
            @Override
            public void onResponse(T response) {
                result.body = response;
                result.done = true;
            }

            @Override
            public void onFailure(Throwable t, boolean isNetworkError) {
                result.failure = t;
                result.networkError = isNetworkError;
                result.done = true;
            }
        });
        Idle.until(() -> result.done);
        return result;
    }

    /**
     * Same pattern for the category list request, whose failure callback carries no network flag.
     */
    static Result<List<SameBean>> sameType(Context context, int cateId, int page) {
        Result<List<SameBean>> result = new Result<>();
        SameTypeRequest.getRequestSameType(context, cateId, page, new ListCallback<SameBean>() {
            @Override
            public void onResponse(List<SameBean> data) {
                result.body = data;
                result.done = true;
            }

            @Override
            public void onFailure(Throwable t) {
                result.failure = t;
                result.done = true;
            }
        });
        Idle.until(() -> result.done);
        return result;
    }

    static Map<String, String> page(int page) {
        Map<String, String> params = new HashMap<>();
        // Each list page asks for 21 items.
        params.put("pageSize", "21");
        params.put("page", Integer.toString(page));
        return params;
    }

    @Test
    public void categoryListKeepsToItsCategoryAndFailsForAnUnknownOne() {
        Result<List<SameBean>> animals = sameType(context, 33, 1);
        List<Integer> ids = new ArrayList<>();
        for (SameBean bean : animals.body) {
            ids.add(bean.getId());
        }
        // Category 33, page 1, gives ten ids from 2003 to 2030 in steps of three, in the order the
        // server sends them.
        assertEquals(Arrays.asList(2003, 2006, 2009, 2012, 2015, 2018, 2021, 2024, 2027, 2030), ids);
        // Page 2 of the same category comes back as an empty list, not as a failure.
        assertTrue(sameType(context, 33, 2).body.isEmpty());
        // A non-zero ret reaches the list callback as a failure.
        Result<List<SameBean>> unknown = sameType(context, 999, 1);
        assertNotNull(unknown.failure);
    }

    @Test
    public void wallpaperListsFailAsNetworkErrorsWhileTheServerIsDown() {
        LaunRequest request = RetrofitNetwork.INSTANCE.getRequest();
        TestServer.whileDown(() -> {
            // Each of the three wallpaper list endpoints must report isNetworkError as true while
            // the server is down.
            assertEquals(Boolean.TRUE, common(request.get4DWallpaper(page(1))).networkError);
            assertEquals(Boolean.TRUE, common(request.get4KWallpaper(page(1))).networkError);
            assertEquals(Boolean.TRUE, common(request.getLightingWallpaper(page(1))).networkError);
        });
    }

    @Test
    public void downloadFillsANewFolderAndReportsAMissingFile() {
        String base = TestServer.server.baseUrl();
        // Neither "new" nor "folder" exists yet, so the download must create the parent folders.
        File dest = new File(context.getCacheDir(), "new/folder/wallpaper.png");
        List<Integer> progress = new ArrayList<>();
        Result<File> result = new Result<>();
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(String url, int percent) {
                progress.add(percent);
            }

            @Override
            public void onSuccess(String url, File file) {
                result.body = file;
                result.done = true;
            }

            @Override
            public void onFailure(String url, String msg) {
                result.failure = new Exception(msg);
                result.done = true;
            }
        };
        DownloadUtil.getInstance().downloadFile(base + "files/preview_4k_2001.png", dest.getPath(), listener);
        Idle.until(() -> result.done);
        assertTrue(dest.length() > 0);
        // Progress starts at 0 and ends at 100.
        assertEquals(0, (int) progress.get(0));
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // Reset because the same listener and Result are reused; otherwise the next wait would
        // return at once.
        result.done = false;
        DownloadUtil.getInstance().downloadFile(base + "files/missing.png", new File(context.getCacheDir(), "m.png").getPath(), listener);
        Idle.until(() -> result.done);
        // A file the server lacks reaches onFailure.
        assertNotNull(result.failure);
    }
}
