/*
 * Holds app-wide switches and settings as mutable public static fields, so every reader sees
 * whatever value was last assigned, or these defaults. The fields cover whether ads are on per
 * placement, ad spacing counts, page behaviour controls and two store links.
 */
package com.norvenor.live.wallpapers.network.entity;

public class GrayStatus {

    /**
     * Both counts are plain ints that any code can change at runtime.
     */
    public static int times_interval_interstitial_ad_show = 4;

    public static int feed_ad_interval = 12;
    public static boolean fourdwb_open_ads = true;
    public static boolean fourdwb_interstitial_ads = true;
    public static boolean fourdwb_native_ads = true;
    public static boolean fourdwb_reward_ads = true;

    public static boolean camera_page_app_recommend_control = false;
    public static boolean incentive_ad_watching_quit = false;
    public static boolean game_tab = false;
    /**
     * LocalPushReceiver returns right away when this is false, so with the false default it shows
     * no local push until some code sets it to true.
     */
    public static boolean push_H5 = false;
    public static boolean ad_on = true;

    public static boolean wallpaper_4k_list_return_ads = true;
    public static boolean wallpaper_4k_detail_back =true;
    public static boolean wallpaper_lighting_list_return_ads = true;
    public static boolean wallpaper_3d_list_return_ads = true;
    public static boolean wallpaper_lighting_preview_back = true;



    public static boolean wallpaper_detail_back_control = false;
    public static boolean wallpaper_detail_back = false;
    public static boolean incentive_ad_watching_quit_control = false;
    public static boolean camera_return_homepage_control = false;
    public static boolean game_detail_return_ads_control = false;
    public static boolean camera_ads_page_close_control = false;
    public static boolean incentive_ad_show_quit = true;
    public static boolean tip_banner_show_control = false;
    public static boolean rate_us_page_show_control = true;

    /**
     * Kept as a plain string and open to replacement at runtime, like the other fields.
     */
    public static String link_url_more = "https://play.google.com/store/apps/details?id=com.wallpaper4d.video.clock.parallax4d.live.wallpaper.pro&referrer=utm_source%3D4D%2520Live%2520Wallpaper-7";

    /**
     * Set to false by default, while its companion ad flag starts true.
     */
    public static boolean visible_more = false;
    public static boolean visible_more_ad_flag = true;


    public static String link_url_five_stars = "https://play.google.com/store/apps/details?id=com.example.live.wallpaper";


}
