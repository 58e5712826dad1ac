/*
 * Gson target for one entry of the get_series list. It carries the series id, display texts,
 * category and artwork, and exposes them through read-only getters. Keys the answer omits leave
 * the object fields null.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A series of get_series. */
public class SeriesStream {
    /**
     * Boxed, so a missing "num" stays null rather than 0; it has no getter here.
     */
    private Integer num;
    private String name;
    private String title;
    @SerializedName("stream_type")
    private String type;
    @SerializedName("series_id")
    private int seriesId;
    private String cover;
    private String plot;
    private String genre;
    private String rating;
    @SerializedName("last_modified")
    private String lastModified;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("backdrop_path")
    private List<String> backdropPath;

    public final String getName() { return name; }

    public final String getTitle() { return title; }

    public final String getType() { return type; }

    public final int getSeriesId() { return seriesId; }

    public final String getCover() { return cover; }

    public final String getPlot() { return plot; }

    public final String getGenre() { return genre; }

    public final String getRating() { return rating; }

    public final String getLastModified() { return lastModified; }

    public final String getCategoryId() { return categoryId; }

    public final String getCategoryName() { return categoryName; }

    public final List<String> getBackdropPath() { return backdropPath; }
}
