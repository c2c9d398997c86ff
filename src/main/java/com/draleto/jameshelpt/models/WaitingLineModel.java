package com.draleto.jameshelpt.models;

/**
 * A message of the waiting line, with the time it was sent in epoch milliseconds as text (empty
 * when unknown). Kept in the preferences as JSON.
 */
public class WaitingLineModel {
    private String message;
    private String time;

    public WaitingLineModel(String message, String time) {
        this.message = message;
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
