/*
 * Defers a playChannel call on the activity so it can be posted to the UI thread. Both known modes
 * play the stored stream; other modes do nothing.
 */
package common;

import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;

/** Replays on the UI thread (reloadCurrentStream): 0 the first grouped alternative, 1 the current stream itself. */
public final class PlayStreamRunnable implements Runnable {
    public final MainActivity activity;
    public final LiveStream stream;
    public final int mode;

    public PlayStreamRunnable(MainActivity activity, LiveStream stream, int mode) {
        this.activity = activity;
        this.stream = stream;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
            case 1:
                // playChannel gets the stream held since construction, not whatever channel is
                // current when this runs.
                this.activity.playChannel(this.stream);
                return;
            default:
                return;
        }
    }
}
