package com.draleto.jameshelpt.interfaces;

import com.draleto.jameshelpt.application.MyApplication;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.listeners.LayerChangeEventListener;

/**
 * MyLayerChangeEventListener overriding the methods of LayerChangeEventListener for Handling the change
 * that are performed by layer like Add Participant etc
 */

public class MyLayerChangeEventListener implements LayerChangeEventListener {
    private MyApplication application = null;
    private LayerListeners layerListeners = null;

    /**
     * MyLayerChangeEventListener Constructor
     * @param application - MyApplication which extend the Application. This acts as the global application
     *                    file
     */
    public MyLayerChangeEventListener(MyApplication application){
        this.application = application;
    }

    /**
     * Method to Set the Layer Listeners
     * @param layerListeners - Layer Listeners Interface
     */
    public void setLayerListeners(LayerListeners layerListeners){
        // A null argument is ignored, so an existing listener is kept.
        if(layerListeners != null){
            this.layerListeners = layerListeners;
        }
    }

    /**
     * onChangeEvent abstract method of layer change listener. This is the method  that will do task
     * when Layer change is done.
     * @param layerChangeEvent - The LayerChangeEvent object describes the change that has occurred in the
     *                   system (i.e. a Message has been added or deleted, a Conversation was removed,
     *                   etc)
     */
    @Override
    public void onChangeEvent(LayerChangeEvent layerChangeEvent) {
        // The event details are dropped. The listener only learns that something changed, not what
        // changed.
        if(layerListeners != null){
            layerListeners.onLayerChangeEvent();
        }
    }
}
