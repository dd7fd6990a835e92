/*
 * Builds query maps for two backend calls and enqueues them on the shared LaunRequest proxy, so
 * each result arrives asynchronously in the callback that was passed in. Every request carries the
 * package name, the version code and the current time.
 */
package com.norvenor.live.wallpapers.network;

import android.content.Context;

import common.util.AppInfoUtils;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.SameBean;

import java.util.HashMap;
import java.util.Map;

public class SameTypeRequest {

    /**
     * The page comes from the caller, while the size is fixed at 50 and the sort order at hot, so
     * callers page through hot wallpapers of one category.
     */
    public static void getRequestSameType(Context context, int categoryId, int page, ListCallback<SameBean> callback){
        Map<String, String> options = new HashMap<>();
        options.put("packageName", context.getPackageName());
        options.put("versionCode", AppInfoUtils.getVersionCode(context));
        options.put("pageSize", Integer.toString(50));
        options.put("page", Integer.toString(page));
        options.put("cate_id",Integer.toString(categoryId));
        options.put("sort", "hot");
        // The current time in milliseconds makes each request's query string different from the
        // one before.
        options.put("tm", System.currentTimeMillis() + "");
        RetrofitNetwork.INSTANCE.getRequest().listCategoryWallpaper(options).enqueue(callback);
    }

    public static void getAllCategory(Context context, CommonCallback<DrawerLabelBean> callback){
        Map<String, String> options = new HashMap<>();
        options.put("packageName", context.getPackageName());
        options.put("versionCode", AppInfoUtils.getVersionCode(context));
        options.put("tm", System.currentTimeMillis() + "");
        RetrofitNetwork.INSTANCE.getRequest().getAllCategory(options).enqueue(callback);

    }

}
