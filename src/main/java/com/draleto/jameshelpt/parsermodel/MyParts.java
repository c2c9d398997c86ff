package com.draleto.jameshelpt.parsermodel;

/**
 * One part of a chat-history message: its type, its text, or where its media is.
 */
public class MyParts {
    private String mimeType;
    private String body;
    private PartContent _content;

    public String getMimeType() {
        return mimeType;
    }

    public String getBody() {
        return body;
    }

    public PartContent get_content() {
        return _content;
    }
}
