package app.tracking.sdk.internal;

/**
 * String checks for the tracker's config.
 */
public class StringUtils {

    /**
     * Null and "" count as empty. " " does not.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
