package app.ui;

import com.lanvefen.ConfigResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The Xtream panel API (player_api.php) and the app's backend, as Retrofit calls. */
public interface ApiService {
    @GET("api/config")
    Call<ConfigResponse> getConfig(@Query("package_name") String packageName, @Query("device_id") String deviceId, @Query("signature") String signature);

    @GET("player_api.php")
    Call<com.google.gson.JsonObject> login(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php")
    Call<java.util.List<com.lanvefen.Category>> getLiveCategories(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    @GET("player_api.php")
    Call<java.util.List<com.lanvefen.LiveStream>> getLiveStreams(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    @GET("player_api.php")
    Call<com.lanvefen.EpgResponse> getShortEpg(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("stream_id") int streamId, @Query("limit") int limit);

    @GET("player_api.php")
    Call<com.lanvefen.SeriesInfoResponse> getSeriesInfo(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("series_id") int seriesId);

    @GET("player_api.php")
    Call<java.util.List<com.lanvefen.Category>> getSeriesCategories(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    @GET("player_api.php")
    Call<com.lanvefen.VodInfoResponse> getVodInfo(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("vod_id") int vodId);

    @GET("api/block_status")
    Call<PlaybackGate.BlockStatus> getBlockStatus(@Query("device_id") String deviceId, @Query("package_name") String packageName);
}
