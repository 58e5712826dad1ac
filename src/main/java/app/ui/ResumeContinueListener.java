/*
 * Used as the dialog's continue button action and by ResumeCountdownTimer when the countdown runs
 * out, so both paths end the same way. It works only on MovieDetailsActivity's fields and the
 * dialog it was given.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;
import com.lanvefen.MovieDetailsActivity;

/** The resume dialog's "continue" action (mode 0): stops the countdown, closes the dialog and plays from the saved position. */
public final class ResumeContinueListener implements Runnable {
    public final MovieDetailsActivity activity;
    public final AlertDialog dialog;
    public final long savedMs;
    public final int mode;

    public ResumeContinueListener(MovieDetailsActivity activity, AlertDialog dialog, long savedMs, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.savedMs = savedMs;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Cancelling stops the countdown from reaching onFinish and running this action again
        // after a manual continue.
        if (this.activity.resumeTimer != null) this.activity.resumeTimer.cancel();
        this.dialog.dismiss();
        // onResume starts the player again after a pause, as the choice was to continue.
        this.activity.autoResume = true;
        // Without a player the dialog still closes and autoResume stays set, but the saved
        // position is not applied.
        if (this.activity.player != null) {
            this.activity.player.seekTo(this.savedMs);
            this.activity.player.setPlayWhenReady(true);
        }
    }
}
