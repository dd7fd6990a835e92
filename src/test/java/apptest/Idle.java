package apptest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while background work (HTTP, Glide) finishes.
 */
public final class Idle {

    /**
     * Idles the main looper until the condition holds; fails after fifteen seconds (a loaded machine is slow).
     */
    public static void until(BooleanSupplier condition) {
        // 750 tries with a 20 ms sleep make fifteen seconds of sleeping, plus the idle time.
        for (int i = 0; i < 750; i++) {
            // Idling before each check runs posted callbacks, so a condition met at once returns
            // without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
