/*
 * Static helpers over one private SharedPreferences file. Episode positions are stored as longs
 * under progressKey keys, and each series' last episode is stored as a string under
 * "series_last_<seriesId>". RetryRunnable reads the same file by its literal name. All writes use
 * apply(), which updates the in-memory values at once and writes the file in the background.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.text.StringsKt;

/** Saved playback positions of series episodes (playback_progress_v1) and each series' last episode. */
public final class ProgressStore {
    public static final String PREFS = "playback_progress_v1";

    private ProgressStore() {
    }

    /** The key of an episode's saved position: "series_<seriesId>_<trimmed episodeId>". */
    public static String progressKey(int seriesId, String episodeId) {
        // Trimming makes " 12 " and "12" share one key: series 7 with episode " 12 " gives
        // "series_7_12".
        return "series_" + seriesId + "_" + StringsKt.trim(episodeId).toString();
    }

    /** Keeps the position; a finished episode (95% or more watched) loses its saved position instead. */
    public static void saveProgress(Context context, String key, long positionMs, long durationMs) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Example: a duration of 600000 ms gives a threshold of 570000, so a position of 580000
        // removes the key. An unknown duration (0 or less) never removes anything.
        if (durationMs > 0 && positionMs >= durationMs * 95 / 100) {
            prefs.edit().remove(key).apply();
        } else if (positionMs > 0) {
            prefs.edit().putLong(key, positionMs).apply();
        }
    }

    public static void setLastEpisode(Context context, int seriesId, String episodeId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("series_last_" + seriesId, episodeId).apply();
    }

    /** The last episode played of the series, or null. */
    public static String getLastEpisode(Context context, int seriesId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("series_last_" + seriesId, null);
    }
}
