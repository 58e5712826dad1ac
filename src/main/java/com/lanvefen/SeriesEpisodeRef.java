/*
 * Immutable pair of an episode id and its container extension, which Gson reads and writes under
 * the JSON keys "id" and "ext".
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** One entry of the full-screen player's episode list (SERIES_EPISODES_JSON): episode id and container extension. */
public class SeriesEpisodeRef {
    @SerializedName("id")
    private final String id;
    @SerializedName("ext")
    private final String ext;

    public SeriesEpisodeRef(String id, String ext) {
        this.id = id;
        this.ext = ext;
    }

    public final String getId() { return id; }

    public final String getExt() { return ext; }
}
