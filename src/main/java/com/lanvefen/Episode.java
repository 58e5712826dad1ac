/*
 * Gson fills the fields, mapping episode_num and container_extension through SerializedName.
 * episodeNum and season are boxed Integers, so both read null when the panel leaves them out and
 * need a null check before unboxing.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** An episode of get_series_info. */
public class Episode {
    private String id;
    @SerializedName("episode_num")
    private Integer episodeNum;
    private String title;
    @SerializedName("container_extension")
    private String containerExtension;
    private Integer season;

    public final String getId() { return id; }

    public final Integer getEpisodeNum() { return episodeNum; }

    public final String getTitle() { return title; }

    public final String getContainerExtension() { return containerExtension; }

    public final Integer getSeason() { return season; }
}
