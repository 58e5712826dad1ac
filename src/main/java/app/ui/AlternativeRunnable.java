/*
 * Runnable that, when run, shows a short toast naming both the failing stream and the replacement,
 * then hands the lower-quality stream to the activity's playStream with true as its second
 * argument.
 */
package app.ui;

import android.widget.Toast;
import com.lanvefen.LiveStream;
import com.lanvefen.TvPlayerActivity;

/** Switches the TV player from a failing channel to the same channel in a lower quality, with a notice. */
public final class AlternativeRunnable implements Runnable {
    public final TvPlayerActivity activity;
    public final LiveStream failed;
    public final LiveStream lower;
    public final int mode;

    public AlternativeRunnable(TvPlayerActivity activity, LiveStream failed, LiveStream lower, int mode) {
        this.activity = activity;
        this.failed = failed;
        this.lower = lower;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // The toast uses each stream's getName value inside fixed text, so it shows the names as
        // the panel gave them.
        Toast.makeText(activity, "Falha em " + failed.getName() + ". Mudando para " + lower.getName(), Toast.LENGTH_SHORT).show();
        activity.playStream(lower, true);
    }
}
