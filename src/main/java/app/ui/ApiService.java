/*
 * Declares the app's HTTP calls as Retrofit methods, each returning a Call that the caller
 * enqueues or executes; ApiClient builds one implementation per base URL. The panel calls all
 * share one path and differ by the action query value plus an optional id, while the backend calls
 * live under api/ and identify the caller by device id and package name. Gson parses answers into
 * the listed model types, or leaves them as raw JSON where the shape is read by hand.
 */
package app.ui;

import com.lanvefen.ConfigResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The Xtream panel API (player_api.php) and the app's backend, as Retrofit calls. */
public interface ApiService {
    /**
     * Paths are relative, so they resolve against the base URL given to the Retrofit instance,
     * which ApiClient always ends with '/'.
     */
    @GET("api/config")
    Call<ConfigResponse> getConfig(@Query("package_name") String packageName, @Query("device_id") String deviceId, @Query("signature") String signature);

    /**
     * No action parameter here; the answer stays a raw JsonObject, so callers read its fields by
     * name.
     */
    @GET("player_api.php")
    Call<com.google.gson.JsonObject> login(@Query("username") String username, @Query("password") String password);

    /**
     * Username and password go as query parameters on every panel call, and the caller's action
     * string picks which list comes back.
     */
    @GET("player_api.php")
    Call<java.util.List<com.lanvefen.Category>> getLiveCategories(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    /**
     * The same path as the category calls; only the action value and the element type parsed from
     * the list differ.
     */
    @GET("player_api.php")
    Call<java.util.List<com.lanvefen.LiveStream>> getLiveStreams(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    /**
     * stream_id and limit are ints, which Retrofit writes as decimal query values.
     */
    @GET("player_api.php")
    Call<com.lanvefen.EpgResponse> getShortEpg(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("stream_id") int streamId, @Query("limit") int limit);

    /**
     * series_id selects one series; its answer holds an info block and episodes grouped by season,
     * both read by CastCallback.
     */
    @GET("player_api.php")
    Call<com.lanvefen.SeriesInfoResponse> getSeriesInfo(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("series_id") int seriesId);

    /**
     * Category lists for series and movies below follow the same pattern as live categories.
     */
    @GET("player_api.php")
    Call<java.util.List<com.lanvefen.Category>> getSeriesCategories(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    /**
     * vod_id selects one movie; CastSessionListener reads the info block of this answer.
     */
    @GET("player_api.php")
    Call<com.lanvefen.VodInfoResponse> getVodInfo(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("vod_id") int vodId);

    /**
     * Parsed into the same Category type as the live and series categories.
     */
    @GET("player_api.php")
    Call<java.util.List<com.lanvefen.Category>> getVodCategories(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    /**
     * No paging parameters, so one call returns the whole list.
     */
    @GET("player_api.php")
    Call<java.util.List<com.lanvefen.VodStream>> getVodStreams(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    /**
     * Also unpaged; the whole series list comes back in one answer.
     */
    @GET("player_api.php")
    Call<java.util.List<com.lanvefen.SeriesStream>> getSeries(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    /**
     * The backend lookups below name device_id and package_name in different orders, which doesn't
     * matter since each is sent by name.
     */
    @GET("api/app_status")
    Call<com.lanvefen.AppStatus> getAppStatus(@Query("package_name") String packageName, @Query("device_id") String deviceId);

    /**
     * Returns this device's config as a DeviceConfig, keyed by the same two ids.
     */
    @GET("api/device_config")
    Call<com.lanvefen.DeviceConfig> getDeviceConfig(@Query("device_id") String deviceId, @Query("package_name") String packageName);

    /**
     * The list is scoped to one device and filtered by whatever action value the caller passes.
     */
    @GET("api/feedbacks")
    Call<java.util.List<com.lanvefen.Feedback>> getResolvedFeedbacks(@Query("action") String action, @Query("device_id") String deviceId);

    /**
     * Parsed into PlaybackGate's own BlockStatus type rather than a model from the catalogue
     * package.
     */
    @GET("api/block_status")
    Call<PlaybackGate.BlockStatus> getBlockStatus(@Query("device_id") String deviceId, @Query("package_name") String packageName);

    /** Today's football fixtures for the app's football key (the backend's api-football source). */
    @GET("api/fixtures")
    Call<java.util.List<com.lanvefen.Fixture>> getFixtures(@Query("key") String key, @Query("date") String date, @Query("timezone") String timezone);

    /** The futebolnatv scraper's answer: a list of fixtures, or an object holding it under "jogos". */
    @GET
    Call<com.google.gson.JsonElement> getFutebolNaTvFixtures(@retrofit2.http.Url String url);

    /** The imperio sports gateway's games: a list of fixtures, or an object holding it under "jogos". */
    @GET
    Call<com.google.gson.JsonElement> getImperioGames(@retrofit2.http.Url String url);

    /** The retro games list; device is the caller's device id or user agent, platform "tv" or "mobile". */
    @GET("api/retro_games")
    Call<java.util.List<com.lanvefen.RetroGame>> getRetroGames(@Query("device") String device, @Query("platform") String platform, @Query("page") int page);
}
