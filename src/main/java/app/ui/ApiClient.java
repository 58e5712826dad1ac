/*
 * Holds one OkHttp client and one base URL, and hands out ApiService implementations cached by
 * normalised base URL, so every screen reuses the same client and converter setup. api() passes
 * the stored URL through SecurityUtils.secureBaseUrl on every call and looks the result up in the
 * same cache, so repeated calls with an unchanged result return the same service.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import com.lanvefen.SecurityUtils;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The shared OkHttp client and the Retrofit service for a base URL. */
public final class ApiClient {
    public final OkHttpClient okHttpClient;
    public final String baseUrl;
    /**
     * Keyed by base URL with a trailing slash; on this concurrent map computeIfAbsent is atomic,
     * so each service is built once even when threads ask at the same time.
     */
    private final Map<String, ApiService> services = new ConcurrentHashMap<>();

    public ApiClient(OkHttpClient okHttpClient, String baseUrl) {
        this.okHttpClient = okHttpClient;
        this.baseUrl = baseUrl;
    }

    /** The backend service, at the URL the backend setting gives now. */
    public final ApiService api() {
        return api(SecurityUtils.secureBaseUrl(baseUrl));
    }

    /** The service for a base URL, built once per URL. */
    public final ApiService api(String url) {
        String base = url.endsWith("/") ? url : url + "/";
        // Callbacks come back on the main thread, as Retrofit does on a device.
        return services.computeIfAbsent(base, b -> new Retrofit.Builder().baseUrl(b).client(okHttpClient).callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r)).addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class));
    }
}
