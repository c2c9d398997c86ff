/* Stand-in for the Layer chat SDK's message options (see LayerClient): the push text and sound. */
package com.layer.sdk.messaging;

public class MessageOptions {
    private String pushMessage;
    private String pushSound;

    public MessageOptions pushNotificationMessage(String text) {
        pushMessage = text;
        return this;
    }

    public MessageOptions pushNotificationSound(String soundFileName) {
        pushSound = soundFileName;
        return this;
    }
}
