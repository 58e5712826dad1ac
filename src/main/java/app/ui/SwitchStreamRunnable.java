package app.ui;

import com.lanvefen.LiveStream;
import com.lanvefen.TvPlayerActivity;

/** A fallback step of tryAlternativeStream on the UI thread: 0 and 2 replay the failed channel, 1 plays its grouped duplicate. */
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
        switch (mode) {
            case 0:
            case 1:
            case 2:
            default:
                activity.playStream(stream, true);
                break;
        }
    }
}
