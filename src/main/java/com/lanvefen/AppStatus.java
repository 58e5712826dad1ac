/*
 * Read-only record: the fields are set by parsing and exposed through getters, with names that
 * match the snake_case keys.
 */
package com.lanvefen;

/** The backend's answer to the app status request: "active", "blocked" or "expired", with a message to show, and the main screen's retro tab, online rooms and notification message settings. */
public class AppStatus {
    private String status;
    private String message;
    /**
     * retro_enabled and rooms_mode are plain ints, so an absent key leaves 0 rather than null.
     */
    private int retro_enabled;
    private int rooms_mode;
    private String notification_message;

    public final String getStatus() { return status; }

    public final String getMessage() { return message; }

    public final int getRetro_enabled() { return retro_enabled; }

    public final int getRooms_mode() { return rooms_mode; }

    public final String getNotification_message() { return notification_message; }
}
