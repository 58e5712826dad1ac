/*
 * Gson target for the get_vod_info answer, which wraps a single "info" object. Its fields are
 * filled only by Gson and exposed through read-only getters. Missing keys stay null.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The answer of get_vod_info: the movie's info block. */
public class VodInfoResponse {
    private Info info;

    public final Info getInfo() { return info; }

    /** The "info" object of get_vod_info. */
    public static class Info {
        private String name;
        /**
         * JSON key "o_name" is mapped to this field.
         */
        @SerializedName("o_name")
        private String originalName;
        private String plot;
        private String description;
        private String cast;
        private String director;
        private String genre;
        /**
         * Matched by the lowercase JSON key "releasedate", although its getter is spelled
         * getReleaseDate.
         */
        private String releasedate;
        private String rating;
        private String duration;
        /**
         * A list of image URLs from "backdrop_path"; it is null when the key is absent.
         */
        @SerializedName("backdrop_path")
        private List<String> backdropPath;

        public final String getName() { return name; }

        public final String getOriginalName() { return originalName; }

        public final String getPlot() { return plot; }

        public final String getDescription() { return description; }

        public final String getCast() { return cast; }

        public final String getDirector() { return director; }

        public final String getGenre() { return genre; }

        public final String getReleaseDate() { return releasedate; }

        public final String getRating() { return rating; }

        public final String getDuration() { return duration; }

        public final List<String> getBackdropPath() { return backdropPath; }
    }
}
