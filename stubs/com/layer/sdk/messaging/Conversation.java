/* Stand-in for the Layer chat SDK's conversation (see LayerClient): participants and their messages. */
package com.layer.sdk.messaging;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.layer.sdk.listeners.LayerProgressListener;
import com.layer.sdk.query.Queryable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Conversation implements Queryable {

    public enum Property implements Queryable.Property<Conversation> {
        PARTICIPANTS, LAST_MESSAGE_RECEIVED_AT;

        @Override
        public Object valueOf(Conversation conversation) {
            if (this == PARTICIPANTS) return conversation.getParticipants();
            Message last = conversation.getLastMessage();
            return last == null ? null : last.getReceivedAt();
        }
    }

    /** Hears of every change to the conversation: the chat service that keeps it. */
    public interface Observer {
        void changed(Conversation conversation);
    }

    private final Uri id;
    private final Observer observer;
    private final List<String> participants = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();

    public Conversation(Uri id, Observer observer) {
        this.id = id;
        this.observer = observer;
    }

    void changed() {
        observer.changed(this);
    }

    public Uri getId() {
        return id;
    }

    public synchronized List<String> getParticipants() {
        return new ArrayList<>(participants);
    }

    public synchronized void join(String userId) {
        if (!participants.contains(userId)) participants.add(userId);
    }

    public synchronized List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized Message getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public void send(Message message) {
        send(message, null);
    }

    /** Stores the message in the conversation; the parts' upload is reported to the listener. */
    public void send(final Message message, final LayerProgressListener listener) {
        synchronized (this) {
            join(message.getSender().getUserId());
            message.sent(this, new Date());
            messages.add(message);
        }
        changed();
        if (listener == null) return;
        // Reports each part's upload as started, fully done and complete all at once on the main
        // thread, with no network involved, unlike the Layer SDK, which uploads message parts to
        // its service in the background.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MessagePart part : message.getMessageParts()) {
                    long size = part.getData() == null ? 0 : part.getData().length;
                    listener.onProgressStart(part, LayerProgressListener.Operation.UPLOAD);
                    listener.onProgressUpdate(part, LayerProgressListener.Operation.UPLOAD, size);
                    listener.onProgressComplete(part, LayerProgressListener.Operation.UPLOAD);
                }
            }
        });
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
