/*
 * Posted after a scroll to focus the target channel row once it is laid out. The position is read
 * from a shared IntRef, so the value at run time is used, not the value at posting.
 */
package common;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvefen.MainActivity;
import kotlin.jvm.internal.Ref;

/** Runs after scrollToPosition: mode 0 focuses the channel row at position.element, unless the user works by touch. */
public final class ScrollToChannelRunnable implements Runnable {
    public final MainActivity activity;
    public final Ref.IntRef position;
    public final int mode;

    public ScrollToChannelRunnable(MainActivity activity, Ref.IntRef position, int mode) {
        this.activity = activity;
        this.position = position;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Focus moves only when the list was last scrolled with the D-pad.
                if (this.activity.touchMode) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = this.activity.rvChannels.getLayoutManager();
                // findViewByPosition returns null when that row is not laid out or is off screen.
                // Nothing is focused then, and no retry follows.
                View row = layoutManager != null ? layoutManager.findViewByPosition(this.position.element) : null;
                if (row != null) {
                    row.requestFocus();
                }
                return;
            }
            default:
                return;
        }
    }
}
