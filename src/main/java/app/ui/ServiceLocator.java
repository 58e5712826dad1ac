/*
 * Holds one app-wide set of network objects, created on the first getInstance call. A single
 * OkHttpClient, with 15 s connect and 30 s read timeouts, feeds the ApiClient, which in turn feeds
 * the ChannelRepository. Every caller therefore shares the same client, its connection pool and
 * its timeouts.
 */
package app.ui;

import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

/** One OkHttp client, API client and repository for the whole app. */
public final class ServiceLocator {
    private static ServiceLocator instance;
    private final ApiClient network;
    private final ChannelRepository channelRepository;

    private ServiceLocator() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        // The base address is fixed here, and every request made through this ApiClient uses the
        // client above.
        network = new ApiClient(client, "https://service.example/");
        channelRepository = new ChannelRepository(network);
    }

    /**
     * Synchronized on the class, so simultaneous first calls from several threads still create
     * only one instance.
     */
    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public final ApiClient getNetwork() {
        return network;
    }

    public final ChannelRepository getChannelRepository() {
        return channelRepository;
    }
}
