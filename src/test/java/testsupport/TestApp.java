package testsupport;

import com.belnelio.hesproject.HESApplication;

import hesbackend.BackendServer;

/**
 * The tests' application: the app's own HESApplication, started after the backend stand-in runs
 * on a free loopback port and the app's URL_BASE setting points at it.
 */
public class TestApp extends HESApplication {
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
}
