/*
 * Starts or restarts movie playback on MovieDetailsActivity's player. It prepares an idle player.
 * It then returns early if the resume dialog is showing. Otherwise it reads a saved position from
 * the same preferences file that ProgressStore uses, seeks to it and removes it, then sets
 * playback to start. The key comes from PlaybackKeys.progressKey with the activity's streamId and
 * "vod_".
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import com.lanvefen.MovieDetailsActivity;

/** The movie player's start/retry (mode 28): prepares again after an error, jumps once to a short saved position, and plays. */
public final class RetryRunnable implements Runnable {
    public final MovieDetailsActivity activity;
    public final int mode;

    public RetryRunnable(MovieDetailsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ExoPlayer player = this.activity.player;
        // With no player there is nothing to prepare or seek.
        if (player == null) return;
        // After an error the player is idle and must be prepared again.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        }
        // While the resume dialog is up, its choice decides where and when playback starts.
        if (this.activity.resumeDialog != null && this.activity.resumeDialog.isShowing()) return;
        String key = PlaybackKeys.progressKey(this.activity.streamId, "vod_");
        // The same file as ProgressStore.PREFS, named here as a literal string.
        SharedPreferences prefs = this.activity.getSharedPreferences("playback_progress_v1", Context.MODE_PRIVATE);
        long saved = prefs.getLong(key, 0L);
        // The key is removed after seeking, so the jump happens only once.
        if (saved > 0) {
            player.seekTo(saved);
            prefs.edit().remove(key).apply();
        }
        // Playback starts once buffered, whether or not a saved position was found.
        player.setPlayWhenReady(true);
    }
}
