/*
 * Drives the series screen's mini player from player events, writing straight into
 * SeriesDetailsActivity's views and fields; only mode 3 does anything. Buffering shows the loading
 * layout and starts the activity's speed monitor. Ready clears the error count and every overlay.
 * End saves progress and presses the next-episode button. Errors re-prepare the player while the
 * retry budget lasts, then show the error text. errorCount lives on the activity and is reset only
 * when playback becomes ready, so the budget counts failures in a row since the last successful
 * start.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.lanvefen.SeriesDetailsActivity;
import com.lanvefen.mobile1.R;

/** The screens' Player.Listener; mode 3: SeriesDetailsActivity's mini player (loading state, error retry, next episode at the end). */
public final class PlayerListener implements Player.Listener {
    /**
     * Number of failures in a row that still re-prepare; the fourth failure in a row shows the
     * error text instead.
     */
    public static final int MAX_RETRIES = 3;

    public final Activity activity;
    public final int mode;

    public PlayerListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        switch (mode) {
            case 3: {
                // Mode 3 must be paired with a SeriesDetailsActivity, or this cast throws
                // ClassCastException.
                SeriesDetailsActivity a = (SeriesDetailsActivity) activity;
                if (state == Player.STATE_BUFFERING) {
                    a.layoutLoading.setVisibility(View.VISIBLE);
                    a.startSpeedMonitor();
                } else if (state == Player.STATE_READY) {
                    // Reaching READY after a retry gives a later failure a fresh set of
                    // MAX_RETRIES attempts.
                    a.errorCount = 0;
                    a.layoutLoading.setVisibility(View.GONE);
                    a.ivPlaceholder.setVisibility(View.GONE);
                    a.ivPlayIcon.setVisibility(View.GONE);
                    a.tvPlayerError.setVisibility(View.GONE);
                    a.stopSpeedMonitor();
                } else if (state == Player.STATE_ENDED) {
                    a.layoutLoading.setVisibility(View.GONE);
                    a.stopSpeedMonitor();
                    // Saving at the end clears the finished episode's position; then the
                    // next-episode button's action runs (it does nothing after the last episode).
                    a.savePlaybackProgress();
                    a.findViewById(R.id.btn_next_episode).performClick();
                }
                break;
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        switch (mode) {
            case 3: {
                SeriesDetailsActivity a = (SeriesDetailsActivity) activity;
                // Counted before the check: with MAX_RETRIES 3, failures 1, 2 and 3 retry and
                // failure 4 reaches the else branch.
                a.errorCount++;
                // Without a player there is nothing to re-prepare, so the error text shows even on
                // the first failure.
                if (a.errorCount <= MAX_RETRIES && a.player != null) {
                    // prepare() after an error loads the same episode again, keeping playWhenReady.
                    a.player.prepare();
                } else {
                    a.layoutLoading.setVisibility(View.GONE);
                    a.stopSpeedMonitor();
                    a.tvPlayerError.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }
}
