// Stand-in for the AdMob SDK's AdRequest: an empty request built by its Builder.
package com.google.android.gms.ads;

/**
 * A request for one ad; carries no targeting.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an {@link AdRequest}.
     */
    public static final class Builder {
        /**
         * Only build(); AdMob's Builder also sets keywords and a content URL.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
