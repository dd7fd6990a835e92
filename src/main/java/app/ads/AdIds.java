package app.ads;

/**
 * Static ad id holders, all zero until assigned.
 */
public class AdIds {

    public static int primaryAdId;
    public static int secondaryAdId;
    public static int tertiaryAdId;
    public static int quaternaryAdId;
    public static int quinaryAdId;
}
