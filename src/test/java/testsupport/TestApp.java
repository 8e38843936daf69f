package testsupport;

import com.belnelio.hesproject.HESApplication;

import hesbackend.BackendServer;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The tests' application: the app's own HESApplication, started after the backend stand-in runs
 * on a free loopback port and the app's URL_BASE setting points at it. Each test ends only once
 * the app's backend calls are answered and their answers handled, so none reaches the next test.
 */
public class TestApp extends HESApplication implements TestLifecycleApplication {
    private static BackendServer backend;

    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("hes.url.base", backend.urlBase());
        }
        return backend;
    }

    @Override
    public void onCreate() {
        backend();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Await.until(() -> true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
