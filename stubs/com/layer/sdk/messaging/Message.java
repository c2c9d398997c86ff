/* Stand-in for the Layer chat SDK's message (see LayerClient): its parts, sender, times and read state. */
package com.layer.sdk.messaging;

import com.layer.sdk.LayerClient;
import com.layer.sdk.query.Queryable;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Message implements Queryable {

    public enum Property implements Queryable.Property<Message> {
        CONVERSATION, RECEIVED_AT;

        @Override
        public Object valueOf(Message message) {
            return this == CONVERSATION ? message.conversation : message.receivedAt;
        }
    }

    /** The sender of a message. */
    public static class Identity {
        private final String userId;

        Identity(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    private final LayerClient client;
    private final Identity sender;
    private final List<MessagePart> parts;
    private final Set<String> readBy;
    private Conversation conversation;
    private Date sentAt;
    private Date receivedAt;

    public Message(LayerClient client, String senderId, MessageOptions options, List<MessagePart> parts) {
        this.client = client;
        this.sender = new Identity(senderId);
        this.parts = new ArrayList<>(parts);
        this.readBy = new LinkedHashSet<>();
        readBy.add(senderId);
    }

    private Message(Message shared, LayerClient reader) {
        this.client = reader;
        this.sender = shared.sender;
        this.parts = shared.parts;
        this.readBy = shared.readBy;
        this.conversation = shared.conversation;
        this.sentAt = shared.sentAt;
        this.receivedAt = shared.receivedAt;
    }

    /** The message as a client that shows it sees it: marking it read marks it read by that client's user. */
    public Message viewFor(LayerClient reader) {
        return new Message(this, reader);
    }

    void sent(Conversation conversation, Date at) {
        this.conversation = conversation;
        this.sentAt = at;
        this.receivedAt = at;
    }

    public List<MessagePart> getMessageParts() {
        return parts;
    }

    public Identity getSender() {
        return sender;
    }

    public Date getSentAt() {
        return sentAt;
    }

    public Date getReceivedAt() {
        return receivedAt;
    }

    /** Marks the message read by the user of the client that shows it. */
    public void markAsRead() {
        String reader = client.getAuthenticatedUserId();
        if (reader != null && readBy.add(reader) && conversation != null) conversation.changed();
    }

    public boolean isReadBy(String userId) {
        return readBy.contains(userId);
    }
}
