/*
 * Drives the movie mini player's overlays from Media3 player events and retries failed playback.
 * retryCount is stored on the activity and shared with its retryRunnable. Each error schedules
 * that runnable 2 s later until MAX_RETRIES errors have come without a successful start, and
 * reaching READY resets the count.
 */
package app.ui;

import android.view.View;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import com.lanvefen.MovieDetailsActivity;

/** The movie mini player's listener (mode 1): loading overlay and speed meter while buffering, up to 3 retries after an error, then the error text. */
public final class PlayerEventListener implements Player.Listener {
    public static final int MAX_RETRIES = 3;
    public final MovieDetailsActivity activity;
    public final int mode;

    public PlayerEventListener(MovieDetailsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int state) {
        MovieDetailsActivity a = this.activity;
        if (state == Player.STATE_BUFFERING) {
            a.layoutLoading.setVisibility(View.VISIBLE);
            a.startSpeedMonitor();
        } else if (state == Player.STATE_READY) {
            a.layoutLoading.setVisibility(View.GONE);
            a.ivPlaceholder.setVisibility(View.GONE);
            a.tvPlayerError.setVisibility(View.GONE);
            a.stopSpeedMonitor();
            // Because the count resets here, playback gives up only after errors with no
            // successful start between them.
            a.retryCount = 0;
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException error) {
        MovieDetailsActivity a = this.activity;
        if (a.retryCount < MAX_RETRIES) {
            a.retryCount++;
            // Removing before posting keeps at most one retry pending when errors arrive close
            // together.
            a.retryHandler.removeCallbacks(a.retryRunnable);
            a.retryHandler.postDelayed(a.retryRunnable, 2000);
            return;
        }
        // With the count at 3, the fourth error shows the error text instead of retrying: errors
        // one to three raise the count from 0 to 3 and each schedules a retry.
        a.layoutLoading.setVisibility(View.GONE);
        a.stopSpeedMonitor();
        a.tvPlayerError.setVisibility(View.VISIBLE);
    }
}
