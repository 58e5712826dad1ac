/*
 * The getters hide the wire format: title and description are decoded on every call, start and end
 * are returned as sent, and the two timestamps are parsed to long.
 */
package com.lanvefen;

import android.util.Base64;
import com.google.gson.annotations.SerializedName;
import java.nio.charset.StandardCharsets;

/** One programme of get_short_epg; the panel sends title and description in Base64. */
public class EpgListing {
    private String title;
    private String description;
    private String start;
    private String end;
    @SerializedName("start_timestamp")
    private String startTimestamp;
    @SerializedName("stop_timestamp")
    private String stopTimestamp;

    public final String getTitle() { return decode(title); }

    public final String getDescription() { return decode(description); }

    public final String getStart() { return start; }

    public final String getEnd() { return end; }

    /** Start time in epoch seconds. */
    public final long getStartTimestamp() { return parse(startTimestamp); }

    /** End time in epoch seconds. */
    public final long getStopTimestamp() { return parse(stopTimestamp); }

    private static long parse(String value) {
        try {
            // Surrounding spaces are trimmed; null or non-numeric text gives 0. For example, " 42
            // " gives 42 and "abc" gives 0.
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static String decode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Decoded bytes are read as UTF-8; a null field reads as an empty string.
            return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Text that is not valid Base64 makes decode throw and is then shown unchanged rather
            // than dropped.
            return value;
        }
    }
}
