/*
 * Holds the one-letter log tag GrayStatusCallback uses, plus an eagerly built shared instance.
 */
package app.wallpaper.cache;

public class LogTags {
    public static final LogTags instance;

    static {
        instance = new LogTags();
    }

    public static final String TAG = "l";
}
