/*
 * Runnables posted on the main screen, selected by mode. Mode 0 clears the pending player task and
 * reloads the current stream. Modes 2 and 5 find the row of the selected category or of the
 * playing channel and hand it to focusRow. focusRow focuses the row if it is laid out, or scrolls
 * to it and retries once after the next posted frame.
 */
package common;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvefen.Category;
import com.lanvefen.MainActivity;

/**
 * Main-screen runnables. 0 (pendingPlayerTask, posted by PlayerListener 0): retry the current
 * stream. 2 (after the category list opens): focus the selected category's row. 5 (after the
 * channel list opens): focus the playing channel's row.
 */
public final class DelayedRunnable implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public DelayedRunnable(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Cleared before the reload, so the activity no longer treats this task as pending
                // while it runs.
                this.activity.pendingPlayerTask = null;
                MainActivity.reloadCurrentStream(this.activity);
                return;
            case 2: {
                int index = -1;
                for (int i = 0; i < this.activity.categories.size(); i++) {
                    // selectedCategoryId must be non-null. If no category matches, index stays -1
                    // and focusRow does nothing.
                    if (this.activity.selectedCategoryId.equals(((Category) this.activity.categories.get(i)).getCategoryId())) {
                        index = i;
                        break;
                    }
                }
                focusRow(this.activity.rvCategories, index);
                return;
            }
            case 5: {
                RecyclerView.Adapter adapter = this.activity.rvChannels.getAdapter();
                // Skipped when nothing is playing or the list is not a ChannelAdapter; a missing
                // row gives -1 and is ignored.
                if (adapter instanceof ChannelAdapter && MainActivity.currentChannel != null) {
                    focusRow(this.activity.rvChannels, ((ChannelAdapter) adapter).indexOf(MainActivity.currentChannel.getStreamId()));
                }
                return;
            }
            default:
                return;
        }
    }

    /** Focuses row index, scrolling it into the layout first when it is not there yet. */
    public static final void focusRow(RecyclerView list, int index) {
        if (index < 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        // findViewByPosition returns null for rows that are not currently laid out.
        View row = layoutManager != null ? layoutManager.findViewByPosition(index) : null;
        if (row != null) {
            row.requestFocus();
            return;
        }
        list.scrollToPosition(index);
        // Posted so the lookup runs after the scroll's layout pass. If the row is still absent
        // then, no focus is requested.
        list.post(() -> {
            View laidOut = list.getLayoutManager() != null ? list.getLayoutManager().findViewByPosition(index) : null;
            if (laidOut != null) {
                laidOut.requestFocus();
            }
        });
    }
}
