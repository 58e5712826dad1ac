/*
 * Sends requests through the Retrofit service that apiClient.api builds for a host. The IPTV
 * methods send the username, password and an action name to the server at dns, while the status,
 * config and fixture methods go to the backend. Most calls are enqueued and answer through their
 * callback, with ResponseCallback passing each backend answer on to a Kotlin function. loadCatalog
 * alone runs its six requests one after another on the calling thread and publishes the results
 * into AppConfig's static fields.
 */
package app.ui;

/** Requests to the IPTV server and to the app's backend. */
public final class ChannelRepository {
    /**
     * Shared by every request: api(host) gives the service for a host, and the fixtures use api()
     * with no argument.
     */
    public final ApiClient apiClient;

    /** The backend's base URL, through the backend setting. */
    public final String getBaseUrl() {
        // Worked out on every call rather than cached, so each backend request reads
        // apiClient.baseUrl at that moment.
        return com.lanvefen.SecurityUtils.secureBaseUrl(apiClient.baseUrl);
    }

    public ChannelRepository(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** get_live_categories of the IPTV server at dns. */
    public final void fetchCategories(String dns, String username, String password, retrofit2.Callback<java.util.List<com.lanvefen.Category>> callback) {
        apiClient.api(dns).getLiveCategories(username, password, "get_live_categories").enqueue(callback);
    }

    /** get_live_streams (every category) of the IPTV server at dns. */
    public final void fetchChannels(String dns, String username, String password, retrofit2.Callback<java.util.List<com.lanvefen.LiveStream>> callback) {
        apiClient.api(dns).getLiveStreams(username, password, "get_live_streams").enqueue(callback);
    }

    /** get_short_epg of one channel: its programmes from now on. */
    public final void loadEpg(String dns, String username, String password, int streamId, retrofit2.Callback<com.lanvefen.EpgResponse> callback) {
        apiClient.api(dns).getShortEpg(username, password, "get_short_epg", streamId, 10).enqueue(callback);
    }

    /** The backend's status for this app and device (url null: the backend's); callback gets the answer, or null without one. */
    public final void checkAppStatus(String url, String packageName, String deviceId, kotlin.jvm.functions.Function1<? super com.lanvefen.AppStatus, kotlin.Unit> callback) {
        // A null url falls back to getBaseUrl(), so a given URL overrides the backend for this one
        // request only.
        apiClient.api(url != null ? url : getBaseUrl()).getAppStatus(packageName, deviceId).enqueue(new ResponseCallback<>(callback));
    }

    /** The backend's config for this device (url null: the backend's); callback gets the answer, or null without one. */
    public final void loadDeviceConfig(String url, String deviceId, String packageName, kotlin.jvm.functions.Function1<? super com.lanvefen.DeviceConfig, kotlin.Unit> callback) {
        apiClient.api(url != null ? url : getBaseUrl()).getDeviceConfig(deviceId, packageName).enqueue(new ResponseCallback<>(callback));
    }

    /**
     * Blocking (call it off the main thread): fetches the live, VOD and series categories and
     * streams of the IPTV server at dns into AppConfig and sets AppConfig.loaded. Answers false,
     * leaving AppConfig as it was, when any of them does not come.
     */
    public final boolean loadCatalog(String dns, String username, String password) {
        try {
            ApiService api = apiClient.api(dns);
            // Each execute() blocks until its answer arrives; a network error in any request
            // throws into the catch, so none of the later requests are made.
            java.util.List<com.lanvefen.Category> liveCategories = api.getLiveCategories(username, password, "get_live_categories").execute().body();
            java.util.List<com.lanvefen.LiveStream> liveStreams = api.getLiveStreams(username, password, "get_live_streams").execute().body();
            java.util.List<com.lanvefen.Category> vodCategories = api.getVodCategories(username, password, "get_vod_categories").execute().body();
            java.util.List<com.lanvefen.VodStream> vodStreams = api.getVodStreams(username, password, "get_vod_streams").execute().body();
            java.util.List<com.lanvefen.Category> seriesCategories = api.getSeriesCategories(username, password, "get_series_categories").execute().body();
            java.util.List<com.lanvefen.SeriesStream> seriesStreams = api.getSeries(username, password, "get_series").execute().body();
            // A null body, as Retrofit gives for a non-2xx reply, is checked only after all six
            // have run, so one missing list still costs the remaining requests.
            if (liveCategories == null || liveStreams == null || vodCategories == null || vodStreams == null || seriesCategories == null || seriesStreams == null) {
                return false;
            }
            // Nothing is assigned until all six lists exist, so this method never leaves AppConfig
            // holding a mix of old and new catalogues.
            AppConfig.liveCategories = liveCategories;
            AppConfig.liveStreams = liveStreams;
            AppConfig.vodCategories = vodCategories;
            AppConfig.vodStreams = vodStreams;
            // suggestedMovies gets the very same list object as vodStreams, so a change made
            // through one is seen through the other.
            AppConfig.suggestedMovies = vodStreams;
            AppConfig.seriesCategories = seriesCategories;
            AppConfig.seriesStreams = seriesStreams;
            // loaded is set last, after every list is in place.
            AppConfig.loaded = true;
            return true;
        } catch (Exception e) {
            // No answer, or not the JSON lists expected (e.g. refused credentials).
            return false;
        }
    }

    /** The backend's football fixtures for key and today's date (time zone America/Sao_Paulo); callback gets them, or null without an answer. */
    public final void loadFixtures(String key, kotlin.jvm.functions.Function1<? super java.util.List<com.lanvefen.Fixture>, kotlin.Unit> callback) {
        // Today's date comes from the device clock in the device's default time zone; Locale.US
        // keeps the yyyy-MM-dd digits in Western form whatever the device language.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        apiClient.api().getFixtures(key, today, "America/Sao_Paulo").enqueue(new ResponseCallback<>(callback));
    }

    /** A scraper's answer as fixtures: a JSON list of them, or an object holding the list under "jogos"; null for anything else. */
    public final java.util.List<com.lanvefen.Fixture> parseFixtures(com.google.gson.JsonElement body) {
        // An object is replaced by its "jogos" member, or null if it has none; an array or any
        // other element passes through unchanged, and a null body stays null. So {"jogos":[…]}
        // gives the array, while {"x":1} gives null.
        com.google.gson.JsonElement list = body != null && body.isJsonObject() ? body.getAsJsonObject().get("jogos") : body;
        if (list == null || !list.isJsonArray()) {
            return null;
        }
        // A fresh Gson maps each array element to a Fixture; elements of the wrong shape make
        // fromJson throw, and this method does not catch that.
        return new com.google.gson.Gson().fromJson(list, new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.lanvefen.Fixture>>() {}.getType());
    }
}
