/*
 * Reacts to PlaybackGate changes on the movie details screen. A block stops the player, shows the
 * blocked message, hides the loading, placeholder and play-icon views and stops the speed monitor.
 * An unblock hides the message and calls loadMovie with the movie data stored in this object.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;
import com.lanvefen.MovieDetailsActivity;
import com.lanvefen.mobile1.R;

/** The movie details screen's playback-gate listener: blocked stops the player and shows the message, unblocked loads the movie again. */
public final class MovieLoadAction implements PlaybackGate.Listener {
    public final MovieDetailsActivity activity;
    public final int movieId;
    public final String name;
    public final String icon;
    public final String ext;

    public MovieLoadAction(MovieDetailsActivity activity, int movieId, String name, String icon, String ext) {
        this.activity = activity;
        this.movieId = movieId;
        this.name = name;
        this.icon = icon;
        this.ext = ext;
    }

    @Override // app.ui.PlaybackGate.Listener
    public final void onBlockChanged(boolean blocked) {
        // The gate may still hold the listener of a closed screen.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        // The message view is looked up on each change and is null-checked at every use, so a
        // layout without it still works.
        TextView tvBlocked = this.activity.findViewById(R.id.tv_player_blocked_message);
        if (blocked) {
            if (this.activity.player != null) this.activity.player.stop();
            if (tvBlocked != null) tvBlocked.setText(PlaybackGate.getBlockedMessage(this.activity));
            if (tvBlocked != null) tvBlocked.setVisibility(View.VISIBLE);
            this.activity.layoutLoading.setVisibility(View.GONE);
            this.activity.ivPlaceholder.setVisibility(View.GONE);
            this.activity.ivPlayIcon.setVisibility(View.GONE);
            this.activity.stopSpeedMonitor();
        } else {
            if (tvBlocked != null) tvBlocked.setVisibility(View.GONE);
            // The reload uses the id, name, icon and extension captured when this listener was
            // created, so it restarts that same movie.
            this.activity.loadMovie(this.movieId, this.name, this.icon, this.ext);
        }
    }
}
