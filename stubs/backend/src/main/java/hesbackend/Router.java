/* Part of the backend stand-in (see BackendServer): maps method + path pattern to a handler. */
package hesbackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Router {

    /** Root of the app's API; NetworkManager's URL_BASE ends here. */
    public static final String API = "/app/api/v2/";

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private static final Pattern VAR = Pattern.compile("\\{(\\w+)(\\*?)\\}");

    private final List<Route> routes = new ArrayList<>();

    /** A call under the API root, e.g. api("PATCH", "user/{id}/password", handler). */
    public void api(String method, String pattern, Handler handler) {
        add(method, API + pattern, handler);
    }

    /**
     * A call at a full path. {name} matches one path segment (or part of one, as in
     * "lesson{lessonId}"); {name*} matches the rest of the path, slashes included.
     */
    public void add(String method, String pattern, Handler handler) {
        StringBuilder regex = new StringBuilder();
        List<String> names = new ArrayList<>();
        Matcher m = VAR.matcher(pattern);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start())));
            regex.append(m.group(2).isEmpty() ? "([^/]+)" : "(.+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    Reply dispatch(Request request) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(request.method)) {
                continue;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < route.names.size(); i++) {
                vars.put(route.names.get(i), Request.decode(m.group(i + 1)));
            }
            try {
                return route.handler.handle(request.withVars(vars));
            } catch (Reply.Failure failure) {
                return failure.reply;
            } catch (Exception e) {
                e.printStackTrace();
                return Reply.error(500, e.toString());
            }
        }
        return pathKnown ? Reply.error(405, "method not allowed: " + request.method + " " + request.path)
                : Reply.error(404, "no such call: " + request.method + " " + request.path);
    }
}
