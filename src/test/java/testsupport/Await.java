package testsupport;

import com.belnelio.commonlib.network.BaseNetworkManager;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Runs the main looper until a condition holds and the app's backend calls have all answered:
 * answers arrive there from OkHttp's threads, and a screen may wait on several.
 */
public final class Await {
    private Await() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // time passes while the test waits, as it does for a user
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.call() && callsAnswered()) {
                // an answer that came in is handled before the test reads the screen
                ShadowLooper.idleMainLooper();
                if (callsAnswered() && condition.call()) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(10);
        }
    }

    /** True when no call of the app's HTTP client is queued or running (its answer is posted by then). */
    private static boolean callsAnswered() {
        OkHttpClient client = ReflectionHelpers.getField(BaseNetworkManager.getInstance(), "mHttpClient");
        return client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0;
    }
}
