/*
 * Read-only record filled by parsing and exposed through getters; id is a primitive int and reads
 * 0 when absent, while message and response read null.
 */
package com.lanvefen;

/** A feedback this device sent, as the backend lists it once resolved: the user's message and the team's response. */
public class Feedback {
    private int id;
    private String message;
    private String response;

    public final int getId() { return id; }

    public final String getMessage() { return message; }

    public final String getResponse() { return response; }
}
