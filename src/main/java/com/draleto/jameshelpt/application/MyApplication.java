/*
 * Sets up app-wide services in onCreate: the static instance, the foreground counter, the image
 * loader and one shared copy of each chat listener. Two request queues and the chat client are
 * built lazily on first use and then reused.
 */
package com.draleto.jameshelpt.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.interfaces.MyLayerAuthenticationListener;
import com.draleto.jameshelpt.interfaces.MyLayerChangeEventListener;
import com.draleto.jameshelpt.interfaces.MyLayerConnectionListener;
import com.draleto.jameshelpt.interfaces.MyLayerSyncListener;
import com.draleto.jameshelpt.utils.Foreground;
import com.draleto.jameshelpt.utils.GTLImageDownloader;
import com.draleto.jameshelpt.utils.HelperLog;
import com.layer.sdk.LayerClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app: its request queues, its chat client with the listeners the screens share, the image
 * loader, the foreground tracker, and the analytics hooks (logged).
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    /**
     * Set in onCreate; getInstance returns null for any caller that runs before it.
     */
    private static MyApplication instance;

    public static String userEmailID;
    /**
     * These four listeners are created once in onCreate and shared through static fields.
     */
    public static MyLayerConnectionListener connectionListener;
    public static MyLayerAuthenticationListener authenticationListener;
    public static MyLayerSyncListener syncListener;
    public static MyLayerChangeEventListener changeEventListener;

    public LayerClient layerClient;
    private RequestQueue requestQueue;
    private RequestQueue layerRequestQueue;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registers the lifecycle counter; Foreground.get throws until this call has run.
        Foreground.init(this);
        // The loader gets its configuration here once, before any screen asks it to display an
        // image.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new GTLImageDownloader(this)).build());
        connectionListener = new MyLayerConnectionListener(this);
        authenticationListener = new MyLayerAuthenticationListener(this);
        syncListener = new MyLayerSyncListener(this);
        changeEventListener = new MyLayerChangeEventListener(this);
    }

    /**
     * Generic over the request type; the general queue is created on the first request and kept
     * afterwards.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(req);
    }

    /**
     * Same lazy pattern, but a queue kept apart from the general one.
     */
    public void addToLayerRequestQueue(JsonObjectRequest req) {
        if (layerRequestQueue == null) {
            layerRequestQueue = Volley.newRequestQueue(this);
        }
        layerRequestQueue.add(req);
    }

    public LayerClient getLayerClient() {
        if (layerClient == null) {
            // One client per process, built on first call with the application id from the string
            // resources.
            layerClient = LayerClient.newInstance(this, getString(R.string.layerAppId));
        }
        return layerClient;
    }

    /**
     * The analytics calls only write to the debug log; they send nothing.
     */
    public void setClientID(String email) {
        HelperLog.d(TAG, "analytics client id: " + email);
    }

    public void trackScreenView(String screenName) {
        HelperLog.d(TAG, "analytics screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        HelperLog.d(TAG, "analytics event: " + category + " / " + action + " / " + label);
    }
}
