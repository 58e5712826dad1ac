/*
 * Keeps TvPlayerActivity's loading overlay in step with the player. Buffering shows the full
 * overlay. Ready hides the spinner, makes the background transparent, resets retryCount and starts
 * the auto-hide timer. Every error queues one delayed PlayerRunnable(3), which calls
 * tryAlternativeStream. Size changes re-apply the aspect setting. The handler, the overlay views
 * and pendingRetry all belong to the activity and are shared with PlayerRunnable.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import com.lanvefen.TvPlayerActivity;
import com.lanvefen.mobile1.R;

/** The TV player's Player.Listener: loading screen while buffering, info bar when ready, delayed fallback on errors, aspect ratio on size changes. */
public final class PlayerStateListener implements Player.Listener {
    /** Wait before a failed channel is retried or replaced. */
    public static final long RETRY_DELAY_MS = 3000L;
    public final TvPlayerActivity activity;
    public final int mode;

    public PlayerStateListener(TvPlayerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        TvPlayerActivity a = activity;
        if (state == Player.STATE_BUFFERING) {
            // Cancels a pending auto-hide so it cannot hide the overlay that is being shown.
            a.handler.removeCallbacks(a.autoHideRunnable);
            a.loadingOverlay.setBackgroundColor(a.getColor(R.color.tv_loading_background));
            a.loadingSpinnerContainer.setVisibility(View.VISIBLE);
            a.findViewById(R.id.loading_info_bar).setVisibility(View.VISIBLE);
            a.loadingOverlay.setVisibility(View.VISIBLE);
        } else if (state == Player.STATE_READY) {
            // The info bar stays over the picture for a moment, then the auto-hide timer clears it.
            a.loadingSpinnerContainer.setVisibility(View.GONE);
            a.loadingOverlay.setBackgroundColor(Color.TRANSPARENT);
            // Each stream that starts playing resets the retry count to 0.
            a.retryCount = 0;
            a.scheduleAutoHide();
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        TvPlayerActivity a = activity;
        // Removing the queued retry before posting a new one keeps at most one pending; a burst of
        // errors moves the retry to 3000 ms after the last error.
        PlayerRunnable retry = a.pendingRetry;
        if (retry != null) {
            a.handler.removeCallbacks(retry);
        }
        a.pendingRetry = new PlayerRunnable(3, a);
        a.handler.postDelayed(a.pendingRetry, RETRY_DELAY_MS);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // A new stream's video size can differ from the last one, so the aspect ratio is applied
        // again.
        activity.applyAspectRatioSetting();
    }
}
