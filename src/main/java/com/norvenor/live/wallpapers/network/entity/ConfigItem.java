/*
 * Holds the links, icons and titles for game entries: one on the wallpaper screen, one in the
 * category list, and three recommended games, each given as icon, title and link. A new instance
 * starts with fixed defaults that the setters can then replace one field at a time. The getters
 * and setters store and return values unchanged and accept null.
 */
package com.norvenor.live.wallpapers.network.entity;

import app.wallpaper.cache.StatusHelper;

import java.util.Objects;

/**
 * A mutable bean whose field names match its accessors, apart from the underscores.
 */
public class ConfigItem {

    /**
     * The icon fields start as null, so code that reads them must handle a missing icon.
     */
    private String wallpaper_game_icon;
    private String wallpaper_game_link;

    private String category_game_icon;
    private String category_game_link;

    /**
     * Each recommended game is three parallel fields numbered 1 to 3, and nothing ties them
     * together, so a title can be set without a link.
     */
    private String recommend_game_1_icon;
    private String recommend_game_1_title;
    private String recommend_game_1_link;

    private String recommend_game_2_icon;
    private String recommend_game_2_title;
    private String recommend_game_2_link;


    private String recommend_game_3_icon;
    private String recommend_game_3_title;
    private String recommend_game_3_link;


    /**
     * The wallpaper and category entries default to the same fixed link, while the three
     * recommended games default to empty titles and links. Before each link or title default is
     * set, StatusHelper.getInstance() is passed to Objects.requireNonNull, which throws
     * NullPointerException if it returns null, so construction fails unless that instance exists.
     */
    public ConfigItem(){
        wallpaper_game_icon = null;
        Objects.requireNonNull(StatusHelper.getInstance());
        wallpaper_game_link = "https://www.game-center.example/";

        category_game_icon = null;
        Objects.requireNonNull(StatusHelper.getInstance());
        category_game_link = "https://www.game-center.example/";

        // An empty title and link, not null, mark a recommended slot that has nothing configured.
        recommend_game_1_icon = null;
        Objects.requireNonNull(StatusHelper.getInstance());
        recommend_game_1_title = "";
        Objects.requireNonNull(StatusHelper.getInstance());
        recommend_game_1_link = "";

        recommend_game_2_icon = null;
        Objects.requireNonNull(StatusHelper.getInstance());
        recommend_game_2_title = "";
        Objects.requireNonNull(StatusHelper.getInstance());
        recommend_game_2_link = "";


        recommend_game_3_icon = null;
        Objects.requireNonNull(StatusHelper.getInstance());
        recommend_game_3_title = "";
        Objects.requireNonNull(StatusHelper.getInstance());
        recommend_game_3_link = "";
    }

    public String getCategory_game_icon() {
        return category_game_icon;
    }

    public String getCategory_game_link() {
        return category_game_link;
    }

    public String getRecommend_game_1_icon() {
        return recommend_game_1_icon;
    }

    public String getRecommend_game_1_link() {
        return recommend_game_1_link;
    }

    public String getRecommend_game_1_title() {
        return recommend_game_1_title;
    }

    public String getRecommend_game_2_icon() {
        return recommend_game_2_icon;
    }

    public String getRecommend_game_2_link() {
        return recommend_game_2_link;
    }

    public String getRecommend_game_2_title() {
        return recommend_game_2_title;
    }

    public String getRecommend_game_3_icon() {
        return recommend_game_3_icon;
    }

    public String getRecommend_game_3_link() {
        return recommend_game_3_link;
    }

    public String getRecommend_game_3_title() {
        return recommend_game_3_title;
    }

    public String getWallpaper_game_icon() {
        return wallpaper_game_icon;
    }

    public String getWallpaper_game_link() {
        return wallpaper_game_link;
    }

    /**
     * Setters copy the value straight into the field with no check, so null or an empty string
     * replaces the default.
     */
    public void setCategory_game_icon(String category_game_icon) {
        this.category_game_icon = category_game_icon;
    }

    public void setCategory_game_link(String category_game_link) {
        this.category_game_link = category_game_link;
    }

    public void setRecommend_game_1_icon(String recommend_game_1_icon) {
        this.recommend_game_1_icon = recommend_game_1_icon;
    }

    public void setRecommend_game_1_link(String recommend_game_1_link) {
        this.recommend_game_1_link = recommend_game_1_link;
    }

    public void setRecommend_game_1_title(String recommend_game_1_title) {
        this.recommend_game_1_title = recommend_game_1_title;
    }

    public void setRecommend_game_2_icon(String recommend_game_2_icon) {
        this.recommend_game_2_icon = recommend_game_2_icon;
    }

    public void setRecommend_game_2_link(String recommend_game_2_link) {
        this.recommend_game_2_link = recommend_game_2_link;
    }

    public void setRecommend_game_2_title(String recommend_game_2_title) {
        this.recommend_game_2_title = recommend_game_2_title;
    }

    public void setRecommend_game_3_icon(String recommend_game_3_icon) {
        this.recommend_game_3_icon = recommend_game_3_icon;
    }

    public void setRecommend_game_3_link(String recommend_game_3_link) {
        this.recommend_game_3_link = recommend_game_3_link;
    }

    public void setRecommend_game_3_title(String recommend_game_3_title) {
        this.recommend_game_3_title = recommend_game_3_title;
    }

    public void setWallpaper_game_icon(String wallpaper_game_icon) {
        this.wallpaper_game_icon = wallpaper_game_icon;
    }

    public void setWallpaper_game_link(String wallpaper_game_link) {
        this.wallpaper_game_link = wallpaper_game_link;
    }
}
