/*
 * Gson maps the snake_case keys onto the camelCase flag and PIN fields through SerializedName;
 * dns, username and password match their keys as named.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** The backend's per-device config: the IPTV server and credentials set for this device, and its channel-list flags and parental PIN (null when not set). */
public class DeviceConfig {
    private String dns;
    private String username;
    private String password;
    @SerializedName("show_adult_channels")
    private Boolean showAdultChannels;
    @SerializedName("group_duplicates")
    private Boolean groupDuplicates;
    @SerializedName("parental_pin")
    private String parentalPin;

    public final String getDns() { return dns; }

    public final String getUsername() { return username; }

    public final String getPassword() { return password; }

    public final Boolean getShowAdultChannels() { return showAdultChannels; }

    public final Boolean getGroupDuplicates() { return groupDuplicates; }

    public final String getParentalPin() { return parentalPin; }
}
