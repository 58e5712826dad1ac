/*
 * Builds a new list of the channels whose stream id is in the stored favourite set, in the input's
 * order. The input list is left unchanged, and an empty favourite set gives an empty list.
 */
package common;

import android.content.Context;
import app.ui.FavoritesStore;
import com.lanvefen.LiveStream;
import java.util.ArrayList;
import java.util.Set;

/** Keeps the favourite live channels of a list, in list order. */
public final class FavoritesFilter {
    private FavoritesFilter() {
    }

    public static final ArrayList<LiveStream> filter(Context context, ArrayList<LiveStream> channels) {
        // Read once per call, so each channel check is a set lookup.
        Set<Integer> favoriteIds = FavoritesStore.getFavoriteIds(context);
        ArrayList<LiveStream> result = new ArrayList<>();
        for (LiveStream channel : channels) {
            if (favoriteIds.contains(channel.getStreamId())) {
                result.add(channel);
            }
        }
        return result;
    }
}
