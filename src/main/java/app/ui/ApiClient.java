package app.ui;

import com.lanvefen.SecurityUtils;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The shared OkHttp client and the Retrofit service for a base URL. */
public final class ApiClient {
    public final OkHttpClient okHttpClient;
    public final String baseUrl;

    public ApiClient(OkHttpClient okHttpClient, String baseUrl) {
        this.okHttpClient = okHttpClient;
        this.baseUrl = baseUrl;
    }

    public final ApiService api() {
        return api(baseUrl);
    }

    public final ApiService api(String url) {
        String base = SecurityUtils.secureBaseUrl(url);
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return new Retrofit.Builder().baseUrl(base).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }
}
