/*
 * Builds a progress preference key by appending the numeric id to a caller-given prefix, with no
 * separator.
 */
package app.ui;

/** Keys of the playback_progress_v1 preferences for movies: prefix + id, e.g. "vod_42". */
public final class PlaybackKeys {
    private PlaybackKeys() {
    }

    public static String progressKey(int id, String prefix) {
        return prefix + id;
    }
}
