/*
 * Reacts to PlaybackGate's decisions for one TV stream: a block stops the player, shows the gate's
 * message and hides the loading overlay, and an unblock replays the captured stream with the
 * captured setMediaItem flag.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;
import com.lanvefen.LiveStream;
import com.lanvefen.TvPlayerActivity;
import com.lanvefen.mobile1.R;

/** The TV player's playback-gate listener: blocked stops the player and shows the message, unblocked plays the stream again. */
public final class BlockedCallback implements PlaybackGate.Listener {
    public final TvPlayerActivity activity;
    public final LiveStream stream;
    public final boolean setMediaItem;
    public final int mode;

    public BlockedCallback(TvPlayerActivity activity, LiveStream stream, boolean setMediaItem, int mode) {
        this.activity = activity;
        this.stream = stream;
        this.setMediaItem = setMediaItem;
        this.mode = mode;
    }

    @Override
    public final void onBlockChanged(boolean blocked) {
        // The callback can arrive after the activity has been destroyed, so it returns before
        // touching views or the player.
        if (activity.isDestroyed()) {
            return;
        }
        TextView tvMsg = activity.findViewById(R.id.tv_player_blocked_message);
        if (blocked) {
            activity.player.stop();
            // The message view is found by id and may be null, so it is checked; the overlay is
            // hidden either way, so no spinner stays over a stopped player.
            if (tvMsg != null) {
                tvMsg.setText(PlaybackGate.getBlockedMessage(activity));
                tvMsg.setVisibility(View.VISIBLE);
            }
            activity.loadingOverlay.setVisibility(View.GONE);
            return;
        }
        activity.playStream(stream, setMediaItem);
    }
}
