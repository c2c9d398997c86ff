package com.draleto.jameshelpt.interfaces;

import com.draleto.jameshelpt.application.MyApplication;
import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerSyncListener;

import java.util.List;

/**
 * MyLayerSync Listener will notify the Layer Listeners when a sync is completed
 */

public class MyLayerSyncListener implements LayerSyncListener {
    private MyApplication application = null;
    private LayerListeners layerListeners = null;

    /**
     * Constructor
     * @param application - MyApplication object which will act as global application object
     */
    public MyLayerSyncListener(MyApplication application){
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


    @Override
    public void onBeforeSync(LayerClient client, SyncType syncType) {

    }

    /**
     * onAfterSync abstract method of LayerLayerSync Listener. This is the method that will be executed
     * after Sync Completed
     * @param layerClient - Layer Client Object
     * @param syncType - Type of Data Sync conduced
     */
    @Override
    public void onAfterSync(LayerClient layerClient, SyncType syncType) {

        // The sync type is not forwarded, so the listener gets the same call after every kind of
        // sync.
        if(layerListeners != null){
            layerListeners.onSyncCompleted();
        }

    }

    @Override
    public void onSyncProgress(LayerClient client, SyncType sycnType, int i) {

    }

    @Override
    public void onSyncError(LayerClient client, List<LayerException> errors) {

    }


}
