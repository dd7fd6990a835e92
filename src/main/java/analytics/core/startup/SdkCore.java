package analytics.core.startup;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The tracker's start-up state: whether the start-up lock has been released yet.
 */
public class SdkCore {

    /**
     * Marker for objects that take part in the tracker's start-up.
     */
    public interface StartupListener {
    }

    /**
     * Starts false. release only sets it to true, and nothing here sets it back.
     */
    public final AtomicBoolean lockAvailable = new AtomicBoolean(false);

    public void release() {
        lockAvailable.set(true);
    }
}
