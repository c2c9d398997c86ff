/*
 * Stand-in for the Layer chat SDK's client (the SDK itself is not served). An in-process chat store:
 * every client of an app shares the same conversations, so two clients signed in as different users
 * talk to each other. Connection, authentication, sync and change events are delivered on the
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class LayerClient {

    /** The chat service of each app: its conversations and its clients. */
    private static final Map<Context, Service> SERVICES = new WeakHashMap<>();

    private static class Service {
        final Map<Uri, Conversation> conversations = new LinkedHashMap<>();
        final Set<LayerClient> clients = new LinkedHashSet<>();
    }

    private final Service service;
    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<LayerConnectionListener> connectionListeners = new LinkedHashSet<>();
    private final Set<LayerAuthenticationListener> authenticationListeners = new LinkedHashSet<>();
    private final Set<LayerSyncListener> syncListeners = new LinkedHashSet<>();
    private final Set<LayerChangeEventListener> changeListeners = new LinkedHashSet<>();
    private boolean connected;
    private String nonce;
    private String userId;

    private LayerClient(Service service, String appId) {
        this.service = service;
        this.appId = appId;
        service.clients.add(this);
    }

    /** A client of the app's chat service; every client of the same app shares its conversations. */
    public static synchronized LayerClient newInstance(Context context, String appId) {
        Context app = context.getApplicationContext();
        Service service = SERVICES.get(app);
        if (service == null) {
            service = new Service();
            SERVICES.put(app, service);
        }
        return new LayerClient(service, appId);
    }

    public Object getAppId() {
        return appId;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Always succeeds on the next main-looper turn without any network, unlike the Layer SDK,
     * whose connection to its service can fail.
     */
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
                    // Only the payload is decoded, and the token's signature is never checked,
                    // whereas the Layer service verifies the signature with the app's registered
                    // key.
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
                // The historic sync is reported at once and fetches nothing; the only data is the
                // shared in-process store.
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

    /**
     * The conversation with this id (layer:///conversations/...), or null for any other id. The
     * signed-in user joins it; it is created on first use, as the service would sync one that the
     * garage's side opened for the user.
     */
    public Conversation getConversation(Uri conversationId) {
        if (userId == null) throw new IllegalStateException("not authenticated");
        if (!conversationId.toString().matches("layer:///conversations/[^/]+")) return null;
        synchronized (service) {
            Conversation conversation = service.conversations.get(conversationId);
            if (conversation == null) {
                final Service owner = service;
                conversation = new Conversation(conversationId, new Conversation.Observer() {
                    @Override
                    public void changed(Conversation changed) {
                        notifyChange(owner, changed);
                    }
                });
                service.conversations.put(conversationId, conversation);
            }
            conversation.join(userId);
            return conversation;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> executeQuery(Query<T> query, Query.ResultType resultType) {
        if (userId == null) throw new IllegalStateException("not authenticated");
        List<Object> all = new ArrayList<>();
        synchronized (service) {
            for (Conversation conversation : service.conversations.values()) {
                if (!conversation.getParticipants().contains(userId)) continue;
                if (query.getQueryable() == Conversation.class) all.add(conversation);
                else for (Message message : conversation.getMessages()) all.add(message.viewFor(this));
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
    private static void notifyChange(Service service, final Conversation conversation) {
        List<LayerClient> clients;
        synchronized (service) {
            clients = new ArrayList<>(service.clients);
        }
        for (final LayerClient client : clients) {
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
