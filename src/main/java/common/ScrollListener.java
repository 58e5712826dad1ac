/*
 * On each scroll state change, copies the list's touch-mode flag into the activity's touchMode,
 * which ScrollToChannelRunnable reads before moving focus.
 */
package common;

import androidx.recyclerview.widget.RecyclerView;
import com.lanvefen.MainActivity;

/** Channel list scroll listener: records whether the user scrolls by touch (drag) or with the D-pad, for the focus moves that skip touch users. */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final MainActivity activity;

    public ScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Read on every state change, so a switch between touch and D-pad is picked up at the next
        // scroll.
        this.activity.touchMode = recyclerView.isInTouchMode();
    }
}
