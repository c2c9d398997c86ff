/*
 * Stand-in for the Layer chat SDK's client (the SDK itself is not served). An in-process chat store:
 * every client in the process shares the same conversations, so two clients signed in as different
 * users talk to each other. Connection, authentication, sync and change events are delivered on the
 * main looper, as the SDK does.
 */
package com.layer.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerAuthenticationListener;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.listeners.LayerConnectionListener;
import com.layer.sdk.listeners.LayerSyncListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessageOptions;
import com.layer.sdk.messaging.MessagePart;
import com.layer.sdk.query.Query;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LayerClient {

    /** The conversations of the chat service, shared by every client in the process. */
    static final Map<Uri, Conversation> CONVERSATIONS = new LinkedHashMap<>();
    private static final Set<LayerClient> CLIENTS = Collections.synchronizedSet(new LinkedHashSet<LayerClient>());

    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<LayerConnectionListener> connectionListeners = new LinkedHashSet<>();
    private final Set<LayerAuthenticationListener> authenticationListeners = new LinkedHashSet<>();
    private final Set<LayerSyncListener> syncListeners = new LinkedHashSet<>();
    private final Set<LayerChangeEventListener> changeListeners = new LinkedHashSet<>();
    private boolean connected;
    private String nonce;
    private String userId;

    private LayerClient(String appId) {
        this.appId = appId;
        CLIENTS.add(this);
    }

    public static LayerClient newInstance(Context context, String appId) {
        return new LayerClient(appId);
    }

    public Object getAppId() {
        return appId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                for (LayerConnectionListener l : new ArrayList<>(connectionListeners)) l.onConnectionConnected(LayerClient.this);
            }
        });
    }

    public void disconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) return;
                connected = false;
                for (LayerConnectionListener l : new ArrayList<>(connectionListeners)) l.onConnectionDisconnected(LayerClient.this);
            }
        });
    }

    public boolean isAuthenticated() {
        return userId != null;
    }

    public String getAuthenticatedUserId() {
        return userId;
    }

    /** Starts authentication: the listeners get a fresh nonce to have signed into an identity token. */
    public void authenticate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    authenticationFailed("not connected");
                    return;
                }
                nonce = UUID.randomUUID().toString();
                for (LayerAuthenticationListener l : new ArrayList<>(authenticationListeners)) l.onAuthenticationChallenge(LayerClient.this, nonce);
            }
        });
    }

    /**
     * Answers the challenge with an identity token: a JSON Web Token whose payload names the user
     * ("prn") and carries the nonce ("nce") of the pending challenge.
     */
    public void answerAuthenticationChallenge(final String identityToken) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String user;
                try {
                    String[] parts = identityToken.split("\\.");
                    JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8"));
                    if (nonce == null || !nonce.equals(payload.getString("nce"))) throw new IllegalArgumentException("nonce does not match");
                    user = payload.getString("prn");
                } catch (Exception e) {
                    authenticationFailed("invalid identity token: " + e.getMessage());
                    return;
                }
                nonce = null;
                userId = user;
                for (LayerAuthenticationListener l : new ArrayList<>(authenticationListeners)) l.onAuthenticated(LayerClient.this, user);
                for (LayerSyncListener l : new ArrayList<>(syncListeners)) l.onBeforeSync(LayerClient.this, LayerSyncListener.SyncType.HISTORIC);
                for (LayerSyncListener l : new ArrayList<>(syncListeners)) l.onAfterSync(LayerClient.this, LayerSyncListener.SyncType.HISTORIC);
            }
        });
    }

    public void deauthenticate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) return;
                userId = null;
                for (LayerAuthenticationListener l : new ArrayList<>(authenticationListeners)) l.onDeauthenticated(LayerClient.this);
            }
        });
    }

    private void authenticationFailed(String why) {
        for (LayerAuthenticationListener l : new ArrayList<>(authenticationListeners)) l.onAuthenticationError(this, new LayerException(why));
    }

    public void registerConnectionListener(LayerConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void registerAuthenticationListener(LayerAuthenticationListener listener) {
        authenticationListeners.add(listener);
    }

    public void registerSyncListener(LayerSyncListener listener) {
        syncListeners.add(listener);
    }

    public void registerEventListener(LayerChangeEventListener listener) {
        changeListeners.add(listener);
    }

    /** The conversation with this id; the signed-in user joins it, and it is created on first use. */
    public Conversation getConversation(Uri conversationId) {
        if (userId == null) throw new IllegalStateException("not authenticated");
        synchronized (CONVERSATIONS) {
            Conversation conversation = CONVERSATIONS.get(conversationId);
            if (conversation == null) {
                conversation = new Conversation(conversationId);
                CONVERSATIONS.put(conversationId, conversation);
            }
            conversation.join(userId);
            return conversation;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> executeQuery(Query<T> query, Query.ResultType resultType) {
        if (userId == null) throw new IllegalStateException("not authenticated");
        List<Object> all = new ArrayList<>();
        synchronized (CONVERSATIONS) {
            for (Conversation conversation : CONVERSATIONS.values()) {
                if (!conversation.getParticipants().contains(userId)) continue;
                if (query.getQueryable() == Conversation.class) all.add(conversation);
                else all.addAll(conversation.getMessages());
            }
        }
        return (List<T>) query.apply(all);
    }

    public MessagePart newMessagePart(String mimeType, byte[] data) {
        return new MessagePart(mimeType, data);
    }

    public Message newMessage(MessageOptions options, List<MessagePart> parts) {
        if (userId == null) throw new IllegalStateException("not authenticated");
        return new Message(this, userId, options, parts);
    }

    /** Tells every client whose user takes part in the conversation that its data changed. */
    public static void notifyChange(final Conversation conversation) {
        for (final LayerClient client : new ArrayList<>(CLIENTS)) {
            client.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (client.userId == null || !conversation.getParticipants().contains(client.userId)) return;
                    for (LayerChangeEventListener l : new ArrayList<>(client.changeListeners)) l.onChangeEvent(new LayerChangeEvent(conversation));
                }
            });
        }
    }
}
