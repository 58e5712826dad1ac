/*
 * getEpgListings never returns null: a missing epg_listings key yields a new empty list on each
 * call, so callers can iterate directly.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/** The answer of get_short_epg: a channel's programmes from now on. */
public class EpgResponse {
    @SerializedName("epg_listings")
    private List<EpgListing> epgListings;

    public final List<EpgListing> getEpgListings() { return epgListings == null ? new ArrayList<>() : epgListings; }
}
