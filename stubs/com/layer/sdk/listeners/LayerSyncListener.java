/* Stand-in for the Layer chat SDK (see LayerClient). */
package com.layer.sdk.listeners;

import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;

import java.util.List;

public interface LayerSyncListener {
    enum SyncType { HISTORIC }

    void onBeforeSync(LayerClient client, SyncType syncType);

    void onAfterSync(LayerClient client, SyncType syncType);

    void onSyncProgress(LayerClient client, SyncType syncType, int progress);

    void onSyncError(LayerClient client, List<LayerException> errors);
}
