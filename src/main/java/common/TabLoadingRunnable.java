/*
 * Posted by scheduleTabLoading. In mode 27 it sets the message before making the overlay visible,
 * so the overlay never shows with an earlier message; other modes do nothing.
 */
package common;

import android.view.View;
import com.lanvefen.MainActivity;

/** The main screen's deferred loading overlay: mode 27 shows it with its message (posted by scheduleTabLoading). */
public final class TabLoadingRunnable implements Runnable {
    public final MainActivity activity;
    public final int mode;
    public final String message;

    public TabLoadingRunnable(MainActivity activity, int mode, String message) {
        this.activity = activity;
        this.mode = mode;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 27:
                this.activity.tvTabLoadingMessage.setText(this.message);
                this.activity.tabLoadingOverlay.setVisibility(View.VISIBLE);
                return;
            default:
        }
    }
}
