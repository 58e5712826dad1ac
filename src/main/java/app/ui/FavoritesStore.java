/*
 * Reads the favourite live-channel ids through ContinueStore, restricted to the LIVE content type.
 */
package app.ui;

import android.content.Context;
import java.util.Set;

/** The favourite live channels. */
public final class FavoritesStore {
    private FavoritesStore() {
    }

    public static Set<Integer> getFavoriteIds(Context context) {
        return ContinueStore.favoriteIds(context, ContentType.LIVE);
    }
}
