package testsupport;

import com.belnelio.commonlib.network.BaseNetworkManager;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * A rule that notes each backend call the app sends during a test, so a test can tell which
 * calls went out, not only which answer won.
 */
public final class Calls extends ExternalResource {
    private final List<HttpUrl> sent = new CopyOnWriteArrayList<>();
    private OkHttpClient client;

    @Override
    protected void before() {
        client = ReflectionHelpers.getField(BaseNetworkManager.getInstance(), "mHttpClient");
        ReflectionHelpers.setField(BaseNetworkManager.getInstance(), "mHttpClient", client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().url());
            return chain.proceed(chain.request());
        }).build());
    }

    @Override
    protected void after() {
        ReflectionHelpers.setField(BaseNetworkManager.getInstance(), "mHttpClient", client);
    }

    /** The values of a query parameter in the calls sent so far whose path holds part. */
    public List<String> values(String part, String parameter) {
        List<String> values = new ArrayList<>();
        for (HttpUrl url : sent) {
            if (url.encodedPath().contains(part)) {
                values.add(url.queryParameter(parameter));
            }
        }
        return values;
    }

    public void clear() {
        sent.clear();
    }
}
