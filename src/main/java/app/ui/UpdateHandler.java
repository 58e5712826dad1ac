/*
 * Bound to the main looper, so both messages run on the UI thread where the dialog's views live;
 * VolumeChangeListener sends message 2 500 ms after a drag ends.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The cast dialog's handler (mode 4, the only one): message 1 runs the throttled route list rebuild,
 * message 2 ends a user volume change and replays the refreshes it held back.
 */
public final class UpdateHandler extends Handler {
    public final MediaRouteChooserDialog dialog;
    public final int mode;

    public UpdateHandler(MediaRouteChooserDialog dialog, int mode) {
        super(Looper.getMainLooper());
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            this.dialog.updateRoutesIfNeeded();
        } else if (message.what == 2 && this.dialog.selectedRoute != null) {
            this.dialog.selectedRoute = null;
            this.dialog.flushPendingUpdates();
        }
    }
}
