package com.draleto.jameshelpt.parsermodel;

/**
 * The envelope every server reply comes in: a status code as a string ("200", "400", "401", ...),
 * a message to show, and the reply's data. Each PM class names the type of its data.
 */
public class PMBase<T> {
    private String status;
    private String message;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
