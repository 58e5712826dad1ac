/*
 * Posted after a list has scrolled. It focuses the row at index when its view is attached, and
 * otherwise the whole list. Mode 0 uses rvCategories; every other mode uses rvChannels.
 */
package app.ui;

import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvefen.TvPlayerActivity;

/** Focuses one row of the TV player's lists after the scroll has laid it out: mode 0 categories, mode 1 channels. */
public final class ScrollRunnable implements Runnable {
    public final LinearLayoutManager layoutManager;
    public final int index;
    public final TvPlayerActivity activity;
    public final int mode;

    public ScrollRunnable(LinearLayoutManager layoutManager, int index, TvPlayerActivity activity, int mode) {
        this.layoutManager = layoutManager;
        this.index = index;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        RecyclerView list = mode == 0 ? activity.rvCategories : activity.rvChannels;
        // findViewByPosition returns null for a position whose view is not currently laid out.
        View row = layoutManager != null ? layoutManager.findViewByPosition(index) : null;
        if (row != null) {
            row.requestFocus();
        } else {
            list.requestFocus();
        }
    }
}
