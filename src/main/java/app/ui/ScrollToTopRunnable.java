/*
 * Posted once the TV player's channel list has scrolled back to the top. It focuses the first row
 * when that row's view exists, and otherwise focuses the rvChannels list itself.
 */
package app.ui;

import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.lanvefen.TvPlayerActivity;

/** Focuses the first channel row of the TV player once the list is back at the top. */
public final class ScrollToTopRunnable implements Runnable {
    public final LinearLayoutManager layoutManager;
    public final TvPlayerActivity activity;

    public ScrollToTopRunnable(LinearLayoutManager layoutManager, TvPlayerActivity activity) {
        this.layoutManager = layoutManager;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Row 0 has no view until the scroll has laid it out, and there is none without a layout
        // manager.
        View row = layoutManager != null ? layoutManager.findViewByPosition(0) : null;
        if (row != null) {
            row.requestFocus();
        } else {
            activity.rvChannels.requestFocus();
        }
    }
}
