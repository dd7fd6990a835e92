package app.ads;

/**
 * Back presses counted per preview screen, which pace their interstitials; all zero at start.
 */
public class AdCounter {

    /**
     * These are static, so the counts live as long as the process and start again from zero after
     * a restart.
     */
    public static int fourKBackCount;
    public static int threeDBackCount;
    public static int lightingBackCount;
    public static int cameraBackCount;
    public static int clockBackCount;
}
