/*
 * Fields are set only by parsing and read through getters named after the keys. Every field is
 * nullable: the strings and the two Integers read null when their key is absent.
 */
package com.lanvefen;

/** The backend's answer to the app config request (snake_case keys as sent). */
public class ConfigResponse {
    private String status;
    private String error;
    private String message;
    private String app_logo;
    private String app_background;
    private String football_api_key;
    private String football_source;
    /**
     * A boxed Integer, so a missing version code reads as null, not 0; unboxing it without a null
     * check throws NullPointerException.
     */
    private Integer apk_version_code;
    private String apk_version_name;
    private String apk_download_url;
    /**
     * Also boxed: it is null when the backend omits the flag, so callers must decide how a missing
     * flag counts.
     */
    private Integer apk_force_update;

    public final String getStatus() { return status; }

    public final String getError() { return error; }

    public final String getMessage() { return message; }

    public final String getApp_logo() { return app_logo; }

    public final String getApp_background() { return app_background; }

    public final String getFootball_api_key() { return football_api_key; }

    public final String getFootball_source() { return football_source; }

    public final Integer getApk_version_code() { return apk_version_code; }

    public final String getApk_version_name() { return apk_version_name; }

    public final String getApk_download_url() { return apk_download_url; }

    public final Integer getApk_force_update() { return apk_force_update; }
}
