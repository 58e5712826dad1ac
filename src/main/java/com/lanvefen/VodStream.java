/*
 * Gson target for one movie of get_vod_streams, keyed by stream id. It also carries the category
 * id and container extension that callers use to filter movies and build playback URLs.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A movie of get_vod_streams. */
public class VodStream {
    private Integer num;
    private String name;
    private String title;
    @SerializedName("stream_type")
    private String type;
    /**
     * Primitive, so a missing "stream_id" reads as 0.
     */
    @SerializedName("stream_id")
    private int streamId;
    @SerializedName("stream_icon")
    private String streamIcon;
    /**
     * Boxed Double, so a missing or null rating stays null; callers must check before unboxing.
     */
    private Double rating;
    private String added;
    @SerializedName("category_id")
    private String categoryId;
    /**
     * Extension of the movie file, from "container_extension"; it may be null when absent.
     */
    @SerializedName("container_extension")
    private String containerExtension;
    @SerializedName("backdrop_path")
    private List<String> backdropPath;

    public final String getName() { return name; }

    public final String getTitle() { return title; }

    public final String getType() { return type; }

    public final int getStreamId() { return streamId; }

    public final String getStreamIcon() { return streamIcon; }

    public final Double getRating() { return rating; }

    public final String getAdded() { return added; }

    public final String getCategoryId() { return categoryId; }

    public final String getContainerExtension() { return containerExtension; }

    public final List<String> getBackdropPath() { return backdropPath; }
}
