/*
 * Gson fills the fields from the snake_case keys. alternativeStreams is transient, and Gson skips
 * transient fields, so it is null after parsing until setAlternativeStreams is called.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A live channel of get_live_streams; alternativeStreams holds its grouped duplicates. */
public class LiveStream {
    private Integer num;
    private String name;
    @SerializedName("stream_type")
    private String streamType;
    @SerializedName("stream_id")
    private int streamId;
    @SerializedName("stream_icon")
    private String streamIcon;
    @SerializedName("epg_channel_id")
    private String epgChannelId;
    @SerializedName("category_id")
    private String categoryId;
    private transient List<LiveStream> alternativeStreams;

    public final Integer getNum() { return num; }

    public final String getName() { return name; }

    public final int getStreamId() { return streamId; }

    public final String getStreamIcon() { return streamIcon; }

    public final String getEpgChannelId() { return epgChannelId; }

    public final String getCategoryId() { return categoryId; }

    public final List<LiveStream> getAlternativeStreams() { return alternativeStreams; }

    public final void setAlternativeStreams(List<LiveStream> alternativeStreams) { this.alternativeStreams = alternativeStreams; }
}
