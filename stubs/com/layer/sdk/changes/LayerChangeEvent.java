/* Stand-in for the Layer chat SDK (see LayerClient): a change to a conversation. */
package com.layer.sdk.changes;

public class LayerChangeEvent {
    private final Object object;

    public LayerChangeEvent(Object object) {
        this.object = object;
    }
}
