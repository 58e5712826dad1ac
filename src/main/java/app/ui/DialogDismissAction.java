/*
 * Carries out the start-over choice on the resume dialog, shared by its button and by
 * DialogCancelListener. The countdown is cancelled first so it cannot run out after the user has
 * chosen, and playback restarts only when a player exists.
 */
package app.ui;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import com.lanvefen.MovieDetailsActivity;

/** The resume dialog's "start over" action (mode 4): stops the countdown, closes the dialog, forgets the saved position and plays from the start. */
public final class DialogDismissAction implements Runnable {
    public final MovieDetailsActivity activity;
    public final int mode;
    public final AlertDialog dialog;

    public DialogDismissAction(MovieDetailsActivity activity, int mode, AlertDialog dialog) {
        this.activity = activity;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.activity.resumeTimer != null) this.activity.resumeTimer.cancel();
        this.dialog.dismiss();
        // The key comes from PlaybackKeys with the vod_ prefix in playback_progress_v1, and it has
        // to match the key used when the position was saved.
        String key = PlaybackKeys.progressKey(this.activity.streamId, "vod_");
        this.activity.getSharedPreferences("playback_progress_v1", Context.MODE_PRIVATE).edit().remove(key).apply();
        if (this.activity.player != null) this.activity.player.setPlayWhenReady(true);
    }
}
