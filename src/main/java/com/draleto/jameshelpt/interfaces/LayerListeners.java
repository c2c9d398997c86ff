package com.draleto.jameshelpt.interfaces;

/**
 * LayerListener Interface will listen to all the layer callbacks & do task accordingly
 */

public interface LayerListeners {


    /**
     * onAuthentication Complete abstract method will do the task when client is authenticated successfully
     */
    void onAuthenticationComplete(String email);

    /**
     * onLayer Connected abstract method
     */
    void onLayerConnected();

    /**
     * onLayerConnectionError abstract method to do the task when layer connection fails
     */
    void onLayerConnectionError();

    /**
     * onLayerDisConnected abstract method to do the task when layer gets disconnected
     */
    void onLayerDisConnected();

    /**
     * onSyncCompleted abstract method to do task if data synchronization is completed
     */
    void onSyncCompleted();

    /**
     * onLayerChangeEvent will do the task if any change done in the Layer
     */
    void onLayerChangeEvent();

    /**
     * onDeAuthenticate will do the task when the user has been deauthenticated
     */
    void onDeAuthenticate();

    /**
     * onAuthenticationError abstract method will to task if Layer is not authenticated due to some error
     */
    void onAuthenticationError();
}
