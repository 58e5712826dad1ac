/*
 * Whatever the mode, run hands stream to activity.playStream with true; the fields are fixed at
 * construction, and mode plays no part in run.
 */
package app.ui;

import com.lanvefen.LiveStream;
import com.lanvefen.TvPlayerActivity;

/** A fallback step of tryAlternativeStream on the UI thread: plays the given stream (modes 0 and 2 pass the failed channel, 1 its grouped duplicate). */
public final class SwitchStreamRunnable implements Runnable {
    public final TvPlayerActivity activity;
    public final LiveStream stream;
    public final int mode;

    public SwitchStreamRunnable(TvPlayerActivity activity, LiveStream stream, int mode) {
        this.activity = activity;
        this.stream = stream;
        this.mode = mode;
    }

    @Override
    public final void run() {
        activity.playStream(stream, true);
    }
}
