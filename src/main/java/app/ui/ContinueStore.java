/*
 * Keeps the watch history as one Gson-encoded JSON list under "history", and each type's
 * favourites as a string set of ids under "fav_" plus the type name, all in the continue_store
 * preferences. Every call reads SharedPreferences afresh and writes back with apply(), so nothing
 * is held in memory between calls.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvefen.HistoryItem;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The watch history (newest first) and the favourites of each content type, kept in SharedPreferences. */
public final class ContinueStore {
    public static final String PREFS = "continue_store";
    public static final int MAX_HISTORY = 50;
    private static final Gson gson = new Gson();

    private ContinueStore() {
    }

    public static List<HistoryItem> load(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("history", null);
        // A missing key and JSON null both give an empty, mutable list; malformed JSON makes
        // fromJson throw.
        List<HistoryItem> items = json == null ? null : gson.fromJson(json, new TypeToken<List<HistoryItem>>() {}.getType());
        return items == null ? new ArrayList<>() : items;
    }

    /** Puts the item first, dropping an older entry of the same id and type. */
    public static void addHistory(Context context, HistoryItem item) {
        List<HistoryItem> items = load(context);
        // Entries match on id and type together, so a movie and a channel with the same id stay
        // separate entries.
        items.removeIf(old -> old.getId() == item.getId() && old.getType() == item.getType());
        items.add(0, item);
        // Trims from the end, where the oldest entries are, down to 50: adding a 51st entry pushes
        // out the last one.
        while (items.size() > MAX_HISTORY) {
            items.remove(items.size() - 1);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("history", gson.toJson(items)).apply();
    }

    public static Set<Integer> favoriteIds(Context context, ContentType type) {
        Set<Integer> ids = new HashSet<>();
        for (String id : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet("fav_" + type.name(), new HashSet<>())) {
            // Integer.valueOf throws if a stored id is not a number.
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public static boolean isFavorite(Context context, int id, ContentType type) {
        return favoriteIds(context, type).contains(id);
    }

    /** Adds or removes the favourite; returns whether it is a favourite now. */
    public static boolean toggleFavorite(Context context, int id, ContentType type) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The set is copied because the one getStringSet returns must not be modified; writing a
        // fresh set also lets the editor see the change.
        Set<String> ids = new HashSet<>(prefs.getStringSet("fav_" + type.name(), new HashSet<>()));
        // remove returns true when the id was present, so a present id is removed and reported as
        // false, and an absent one is added and reported as true.
        boolean nowFavorite = !ids.remove(String.valueOf(id));
        if (nowFavorite) {
            ids.add(String.valueOf(id));
        }
        prefs.edit().putStringSet("fav_" + type.name(), ids).apply();
        return nowFavorite;
    }
}
