/*
 * Row predicate for the channel list. Mode 0 answers whether the stream's id is among the stored
 * favourites, and any other mode answers false.
 */
package common;

import app.ui.FavoritesStore;
import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;
import kotlin.jvm.functions.Function1;

/** Channel row queries: mode 0 tells whether the channel is a favourite (the row's star). */
public final class ListCallback implements Function1<LiveStream, Boolean> {
    public final MainActivity activity;
    public final int mode;

    public ListCallback(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Boolean invoke(LiveStream stream) {
        switch (this.mode) {
            case 0:
                // The favourite ids are read anew on every call, so a toggle shows in the next
                // answer without rebuilding this object.
                return FavoritesStore.getFavoriteIds(this.activity).contains(stream.getStreamId());
            default:
                return false;
        }
    }
}
