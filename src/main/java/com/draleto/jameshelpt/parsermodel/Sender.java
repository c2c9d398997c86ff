package com.draleto.jameshelpt.parsermodel;

/**
 * The sender of a chat-history message.
 */
public class Sender {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
