/*
 * Gson target for the get_series_info answer: one info block plus the episode lists keyed by
 * season. Fields are filled by Gson reflection, so getters return null for any key the answer
 * lacks.
 */
package com.lanvefen;

import java.util.List;
import java.util.Map;

/** The answer to get_series_info: the series info and its episodes by season key. */
public class SeriesInfoResponse {
    private Info info;
    /**
     * Keys are the season keys exactly as the answer sends them, as strings, so any ordering or
     * numeric parsing is left to the caller.
     */
    private Map<String, List<Episode>> episodes;

    public final Info getInfo() { return info; }

    public final Map<String, List<Episode>> getEpisodes() { return episodes; }

    /** The "info" block of get_series_info. */
    public static class Info {
        private String name;
        private String cover;
        private String plot;
        private String cast;
        private String director;
        private String genre;
        private String releaseDate;
        private String rating;

        public final String getName() { return name; }

        public final String getCover() { return cover; }

        public final String getPlot() { return plot; }

        public final String getCast() { return cast; }

        public final String getDirector() { return director; }

        public final String getGenre() { return genre; }

        public final String getReleaseDate() { return releaseDate; }

        public final String getRating() { return rating; }
    }
}
