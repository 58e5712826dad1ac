/*
 * Receives the loaded EPG listings for one live stream and fills the TV player's expanded panel.
 * An EpgAdapter built from the listings supplies the index of the programme airing now, which sets
 * the "now" line, and the same adapter then backs the full programme list.
 */
package app.ui;

import com.lanvefen.EpgListing;
import com.lanvefen.LiveStream;
import com.lanvefen.TvPlayerActivity;
import common.EpgCache;
import java.util.List;

/** EPG of the channel shown in the TV player's expanded panel (mode 2): what is on now and the programme list. */
public final class EpgLoadCallback implements EpgCache.Listener {
    public final TvPlayerActivity activity;
    public final LiveStream stream;
    public final int mode;

    public EpgLoadCallback(TvPlayerActivity activity, LiveStream stream, int mode) {
        this.activity = activity;
        this.stream = stream;
        this.mode = mode;
    }

    @Override
    public final void onEpg(List<EpgListing> listings) {
        // The panel may have been closed while the EPG loaded.
        if (!activity.epgVisible || activity.isDestroyed()) {
            return;
        }
        EpgAdapter adapter = new EpgAdapter(listings);
        // A negative currentIndex selects the fallback text instead of indexing into listings.
        activity.tvEpgChannelNow.setText(adapter.currentIndex >= 0 ? "Agora: " + listings.get(adapter.currentIndex).getTitle() : "Sem programação disponível");
        activity.rvEpgFull.setAdapter(adapter);
    }
}
