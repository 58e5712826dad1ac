/*
 * Runs one of four deferred TV-player steps chosen by mode, each writing straight into
 * TvPlayerActivity's views and fields; the activity and its listeners post these on its handler.
 * Any other mode does nothing.
 */
package app.ui;

import android.view.View;
import com.lanvefen.TvPlayerActivity;
import com.lanvefen.mobile1.R;

/**
 * The TV player's timed steps: 0 hides the info bar over the loading screen and restores the
 * loading screen, 1 hides the channel overlay after idling, 2 ends the schedule notice's slide-out,
 * 3 is the delayed retry after a playback error.
 */
public final class PlayerRunnable implements Runnable {
    public final int mode;
    public final TvPlayerActivity activity;

    public PlayerRunnable(int mode, TvPlayerActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        TvPlayerActivity a = activity;
        switch (mode) {
            case 0:
                // Drops any pending auto-hide so it cannot act on the loading screen being reset
                // here.
                a.handler.removeCallbacks(a.autoHideRunnable);
                a.loadingOverlay.setVisibility(View.GONE);
                // Undoes what STATE_READY changed (transparent background, hidden spinner), so the
                // next buffering shows the full loading screen.
                a.loadingOverlay.setBackgroundColor(a.getColor(R.color.tv_loading_background));
                a.loadingSpinnerContainer.setVisibility(View.VISIBLE);
                a.findViewById(R.id.loading_info_bar).setVisibility(View.VISIBLE);
                // The overlay stays focusable while hidden, and focus goes back to the player
                // view.
                a.loadingOverlay.setFocusable(true);
                a.playerView.requestFocus();
                break;
            case 1:
                a.hideOverlays();
                break;
            case 2:
                a.scheduleNotificationLayout.setVisibility(View.GONE);
                // Clears the slide-out offset so the notice starts from its resting place the next
                // time it is shown.
                a.scheduleNotificationLayout.setTranslationY(0.0F);
                break;
            case 3:
                // Clears the queued-retry marker before retrying, so an error raised by the new
                // attempt queues a fresh retry.
                a.pendingRetry = null;
                a.tryAlternativeStream();
                break;
            default:
                break;
        }
    }
}
