package com.draleto.jameshelpt.interfaces;

import com.draleto.jameshelpt.application.MyApplication;
import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerConnectionListener;

/**
 * MyLayer Connection Listener will listen to the Layer Layer Connection Callback and perform the tasks
 * which is/are needed to be performed
 */

public class MyLayerConnectionListener implements LayerConnectionListener {
    private MyApplication application = null;
    private LayerListeners layerListeners = null;

    /**
     * Nothing is forwarded until setLayerListeners is called with a non-null listener.
     */
    public MyLayerConnectionListener(MyApplication teamdApplication) {
        this.application = teamdApplication;
    }

    /**
     * Method to Set the Layer Listeners
     * @param layerListeners - Layer Listeners Interface
     */
    public void setLayerListeners(LayerListeners layerListeners){
        // A null argument is ignored, so an existing listener cannot be cleared here.
        if(layerListeners != null){
            this.layerListeners = layerListeners;
        }
    }

    /**
     * onConnectionConnected abstract method of OnLayer connection listener. This method will be called
     * when Layer gets connected
     * @param layerClient - Layer Client Object
     */
    @Override
    public void onConnectionConnected(LayerClient layerClient) {
        if(layerListeners != null){
            layerListeners.onLayerConnected();
        }
    }

    /**
     * onConnectionDisconnected abstract method of LayerConnectionListener which will be called when
     * Layer Connection gets disconnected
     * @param layerClient - Layer Client Object
     */
    @Override
    public void onConnectionDisconnected(LayerClient layerClient) {

        if(layerListeners != null){
            layerListeners.onLayerDisConnected();
        }
    }

    /**
     * onConnectionError abstract method of Layer Connection Listener which will be called when there is
     * any error while Connecting the Layer
     * @param layerClient - Layer Client Object
     * @param layerException - Exception Layer
     */
    @Override
    public void onConnectionError(LayerClient layerClient, LayerException layerException) {
        // The LayerException is not forwarded, so the listener cannot tell one connection failure
        // from another.
        if (layerListeners != null) {
            layerListeners.onLayerConnectionError();
        }
    }
}
