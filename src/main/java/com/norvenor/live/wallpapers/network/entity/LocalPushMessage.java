package com.norvenor.live.wallpapers.network.entity;

/**
 * One local push: its title and text, the link a tap opens, and an optional icon or preview image.
 */
public class LocalPushMessage {
    private String title;
    private String content;
    private String link;
    private String icon_url;
    private String preview_url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getPreview_url() {
        return preview_url;
    }
}
