/*
 * Ties the media3 player's events to the main screen. In mode 0 it toggles the loading spinner
 * from the playback state, and on an error it schedules a retry on the activity's handler, keeping
 * at most one retry pending in pendingPlayerTask.
 */
package common;

import android.view.View;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import com.lanvefen.MainActivity;

/**
 * Player listener modes. 0 (main screen's embedded live player): the spinner shows while
 * buffering; an error retries the current stream 3 s later through pendingPlayerTask, which
 * playChannel cancels when the user switches channel first.
 */
public final class PlayerListener implements Player.Listener {
    /**
     * Wait before a failed stream is retried, 3000 ms.
     */
    public static final long RETRY_DELAY_MS = 3000L;
    public final MainActivity activity;
    public final int mode;

    public PlayerListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int playbackState) {
        switch (this.mode) {
            case 0:
                // Only STATE_BUFFERING shows the spinner; idle, ready and ended all hide it.
                this.activity.playerLoading.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                return;
            default:
                return;
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException error) {
        switch (this.mode) {
            case 0: {
                this.activity.playerLoading.setVisibility(View.GONE);
                // A retry still pending from an earlier error is removed first, so a burst of
                // errors leaves one queued retry rather than several.
                DelayedRunnable previous = this.activity.pendingPlayerTask;
                if (previous != null) {
                    this.activity.handler.removeCallbacks(previous);
                }
                // DelayedRunnable mode 0 is the retry task. It is stored in the shared field
                // before posting, so whoever cancels it finds the instance that is actually
                // queued.
                DelayedRunnable retry = new DelayedRunnable(this.activity, 0);
                this.activity.pendingPlayerTask = retry;
                this.activity.handler.postDelayed(retry, RETRY_DELAY_MS);
                return;
            }
            default:
                return;
        }
    }
}
