/*
 * Advances a ViewPager2 by one page and reschedules itself on the given handler, so it keeps
 * running until its callbacks are removed from that handler.
 */
package app.ui;

import android.os.Handler;
import androidx.viewpager2.widget.ViewPager2;

/** The VOD home's carousel auto-scroll: moves the featured pager to the next page (wrapping after count) and re-posts itself on the fragment's handler every 3 s. */
public final class FeaturedAutoScroll implements Runnable {
    public final Handler handler;
    public final ViewPager2 pager;
    public final int count;

    public FeaturedAutoScroll(Handler handler, ViewPager2 pager, int count) {
        this.handler = handler;
        this.pager = pager;
        this.count = count;
    }

    @Override
    public final void run() {
        // Wraps from the last page to the first: with count 5, page 4 goes to 0; count must be at
        // least 1 for the modulo.
        pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
        handler.postDelayed(this, 3000L);
    }
}
