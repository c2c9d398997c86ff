/* Stand-in for the Layer chat SDK's message part (see LayerClient): a MIME type and its bytes. */
package com.layer.sdk.messaging;

public class MessagePart {
    private final String mimeType;
    private final byte[] data;

    public MessagePart(String mimeType, byte[] data) {
        this.mimeType = mimeType;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getData() {
        return data;
    }
}
