/*
 * Builds, without executing, the Retrofit call for one page of retro games, leaving callers to
 * enqueue or execute it.
 */
package common;

import app.ui.ApiService;
import com.lanvefen.RetroGame;
import java.util.List;
import retrofit2.Call;

/** The retro games request, shared by the TV grid and the phone screens. */
public final class RetroGamesRequest {
    private RetroGamesRequest() {
    }

    /** GET api/retro_games: device is the caller's device id (TV) or user agent (phone), platform "tv" or "mobile". */
    public static Call<List<RetroGame>> fetchRetroGames(ApiService api, String device, String platform, int page) {
        return api.getRetroGames(device, platform, page);
    }
}
