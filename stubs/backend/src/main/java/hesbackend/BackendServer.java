/*
 * Stand-in for the app's HTTP backend (the real server can't be had): a small server on the JDK's
 * com.sun.net.httpserver that stores what the app sends and answers from what it stored. It serves
 * the API under /app/api/v2/ (see commonlib.network.NetworkManager) and, at the root, the Qiniu
 * form upload used by ImageUploader. Each area registers its calls in its own class (Accounts,
 * Uploads, ...); all data lives in one Store.
 *
 * Run: mvn -q -B test-compile exec:java -Dexec.mainClass=hesbackend.BackendServer
 *      -Dexec.classpathScope=test -Dhes.backend.port=8080
 */
package hesbackend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class BackendServer {

    private static volatile boolean logRequests;

    private final HttpServer server;
    private final Store store;

    private BackendServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        Store store = new Store();
        Router router = new Router();
        Accounts.routes(router, store);
        Schedule.routes(router, store);
        Uploads.routes(router, store);
        Users.routes(router, store);
        Vip.routes(router, store);
        Expert.routes(router, store);
        VipCards.routes(router, store);
        Devices.routes(router, store);
        HealthRecords.routes(router, store);
        Home.routes(router, store);
        Records.routes(router, store);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            Request request = Request.read(exchange);
            Reply reply;
            // Every call runs under the store's lock, so a handler sees and leaves consistent data.
            synchronized (store) {
                reply = router.dispatch(request);
            }
            reply.send(exchange);
            if (logRequests) {
                System.out.println(request.method + " " + exchange.getRequestURI() + " -> " + reply.status);
            }
        });
        server.start();
        return new BackendServer(server, store);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String urlBase() {
        return "http://127.0.0.1:" + port() + Router.API;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        logRequests = true;
        BackendServer backend = start(Integer.parseInt(System.getProperty("hes.backend.port", "8080")));
        System.out.println("HES backend stand-in listening on http://127.0.0.1:" + backend.port()
                + "/ (API: " + backend.urlBase() + "). SMS codes are printed here. Stop with Ctrl+C.");
        Thread.currentThread().join();
    }
}
