package loopback;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Lets the main looper run (and its clock go on) until a condition holds, as the app's threads
 * report back, then runs what they posted with it.
 */
public final class Waiter {
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // what the app's threads posted along with the condition runs too
        shadowOf(Looper.getMainLooper()).idle();
    }
}
