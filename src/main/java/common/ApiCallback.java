/*
 * Retrofit callback for the main screen's backend lists; only mode 25, the retro games list, does
 * anything. On success it stores the games on the activity, hides the spinner and applies the
 * current filter. On failure, or on an answer with no body, it hides the spinner and shows the
 * empty-state message instead.
 */
package common;

import android.view.View;
import com.lanvefen.MainActivity;
import com.lanvefen.RetroGame;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Backend answers of the main screen: mode 25, the retro games list for the TV grid. */
public final class ApiCallback implements Callback<List<RetroGame>> {
    public final MainActivity activity;
    public final int mode;

    public ApiCallback(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call<List<RetroGame>> call, Response<List<RetroGame>> response) {
        switch (this.mode) {
            case 25: {
                List<RetroGame> games = response.body();
                // A null body, as with an error status, is sent through onFailure so the same
                // empty-state message appears; the status code goes into the exception text only.
                if (games == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                this.activity.retroGames = games;
                this.activity.pbRetroLoading.setVisibility(View.GONE);
                // Runs after retroGames is assigned, because the filter reads that list.
                this.activity.applyRetroFilter();
                // The flag is raised only after a successful load, so a failed load leaves it
                // false.
                this.activity.retroInitialized = true;
                return;
            }
            // Other modes ignore the answer.
            default:
        }
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call<List<RetroGame>> call, Throwable t) {
        switch (this.mode) {
            case 25:
                this.activity.pbRetroLoading.setVisibility(View.GONE);
                this.activity.tvRetroEmpty.setVisibility(View.VISIBLE);
                this.activity.tvRetroEmpty.setText("N\u00e3o foi poss\u00edvel carregar os jogos");
                return;
            default:
        }
    }
}
