package app.ui;

/** Requests to the IPTV server and to the app's backend. */
public final class ChannelRepository {
    public final ApiClient apiClient;
    public final String baseUrl;

    public ChannelRepository(ApiClient apiClient) {
        this.apiClient = apiClient;
        this.baseUrl = apiClient.baseUrl;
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
}
