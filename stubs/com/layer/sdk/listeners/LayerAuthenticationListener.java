/* Stand-in for the Layer chat SDK (see LayerClient). */
package com.layer.sdk.listeners;

import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;

public interface LayerAuthenticationListener {
    void onAuthenticationChallenge(LayerClient client, String nonce);

    void onAuthenticated(LayerClient client, String userId);

    void onAuthenticationError(LayerClient client, LayerException e);

    void onDeauthenticated(LayerClient client);
}
