/* Stand-in for the Layer chat SDK (see LayerClient). */
package com.layer.sdk.listeners;

import com.layer.sdk.messaging.MessagePart;

public interface LayerProgressListener {
    enum Operation { UPLOAD }

    void onProgressStart(MessagePart part, Operation operation);

    void onProgressUpdate(MessagePart part, Operation operation, long bytes);

    void onProgressComplete(MessagePart part, Operation operation);

    void onProgressError(MessagePart part, Operation operation, Throwable e);
}
