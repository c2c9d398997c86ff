/*
 * Holds one message as its sender, its list of MyParts, and sent and received times kept as
 * unparsed strings. Every field is null until set, and the getters return the stored objects
 * themselves.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class MyMessage {
    private String receivedAt;

    private Sender sender;

    /**
     * The double-underscore name is kept in the accessors as get__parts and set__parts.
     */
    private ArrayList<MyParts> __parts;

    private String sentAt;

    public String getReceivedAt ()
    {
        return receivedAt;
    }

    public void setReceivedAt (String receivedAt)
    {
        this.receivedAt = receivedAt;
    }

    public Sender getSender ()
    {
        return sender;
    }

    public void setSender (Sender sender)
    {
        this.sender = sender;
    }

    public ArrayList<MyParts> get__parts ()
    {
        return __parts;
    }

    public void set__parts (ArrayList<MyParts> __parts)
    {
        this.__parts = __parts;
    }

    public String getSentAt ()
    {
        return sentAt;
    }

    public void setSentAt (String sentAt)
    {
        this.sentAt = sentAt;
    }

}
