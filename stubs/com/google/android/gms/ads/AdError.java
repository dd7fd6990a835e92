// Stand-in for the AdMob SDK's AdError: an error code and message.
package com.google.android.gms.ads;

/**
 * Why an ad could not be shown (or, as {@link LoadAdError}, loaded).
 */
public class AdError {
    private final int code;
    private final String message;

    /**
     * No domain argument, unlike the AdMob AdError constructor.
     */
    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
