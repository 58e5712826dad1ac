package com.lanvefen;

/** The backend's answer to the app status request: "active", "blocked" or "expired", with a message to show. */
public class AppStatus {
    private String status;
    private String message;

    public final String getStatus() { return status; }

    public final String getMessage() { return message; }
}
