/*
 * Declares the Retrofit service for the wallpaper backend: each method pairs a path relative to
 * the base URL with the Gson-parsed type of its response. The implementation comes from
 * RetrofitNetwork.getRequest(), and helpers such as SameTypeRequest fill the option map and
 * enqueue the returned Call. Each GET sends its map as query parameters, while the feedback POST
 * sends its map as a JSON body.
 */
package com.norvenor.live.wallpapers.network;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.network.entity.ClockWallpaperResponse;
import com.norvenor.live.wallpapers.network.entity.ConfigBean;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.LocalPushConfig;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.network.wallpaper.WallpaperResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Every method returns an unexecuted Call, so nothing goes over the network until the caller runs
 * execute() or enqueue().
 */
public interface LaunRequest {

    /**
     * The same option map is used for every endpoint, and each key-value pair becomes one query
     * parameter.
     */
    @GET("base/gray_status")
    Call<GrayItem> getSwitchConfig(@QueryMap Map<String, String> options);


    @GET("base/resource_config")
    Call<ConfigBean> getConfigRequest(@QueryMap Map<String, String> options);

    @GET("image/wallpaperlist_4d")
    Call<ThreeDWallpaperItem> get4DWallpaper(@QueryMap Map<String, String> options);

    @GET("image/wallpaperlist_4k")
    Call<FourKWallpaperItem> get4KWallpaper(@QueryMap Map<String, String> options);


    @GET("image/wallpaperlist_clock")
    Call<ClockWallpaperResponse> getClockWallpaper(@QueryMap Map<String, String> options);

    @GET("image/wallpaperlist_video")
    Call<LightingWallpaperItem> getLightingWallpaper(@QueryMap Map<String, String> options);

    @GET("client/v3/wallpaper_reco/category_home.json?")
    Call<DrawerLabelBean> getAllCategory(@QueryMap Map<String, String> options);

    @GET("client/v3/wallpaper_reco/refer.json")
    Call<WallpaperResponse> get4D(@QueryMap Map<String, String> options);


    @GET("client/v3/wallpaper_reco/categorys.json")
    Call<DrawerLabelBean> listCategoryLabel(@QueryMap Map<String, String> options);


    @GET("client/v3/wallpaper_reco/category_summary.json")
    Call<ListResponse<GameBean>> listGameWallpaper(@QueryMap Map<String, String> options);

    /**
     * This path is shared with listGameCategory below, and only the element type differs, so the
     * caller chooses how the list items are parsed by choosing the method.
     */
    @GET("client/v3/wallpaper_reco/category_list.json")
    Call<ListResponse<SameBean>> listCategoryWallpaper(@QueryMap Map<String, String> options);

    @GET("client/v3/wallpaper_reco/category_list.json")
    Call<ListResponse<GameListBean>> listGameCategory(@QueryMap Map<String, String> options);

    @GET("client/v3/push/push_regularly.json")
    Call<LocalPushConfig> getLocalPushConfigRequest(@QueryMap Map<String, String> options);

    @GET("client/v3/game_reco/games_today.json")
    Call<ListResponse<GameListBean>> listGamePushCategory(@QueryMap Map<String, String> options);


    /**
     * The map is serialized as the JSON request body through the Gson converter, and the reply is
     * left as an untyped JsonElement.
     */
    @POST("base/feedback")
    Call<JsonElement> postFeedBack(@Body Map<String, String> options);


}
