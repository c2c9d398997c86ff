package com.draleto.jameshelpt.models;

/**
 * One message row of the waiting line: its text and time, and whether it is the garage's answer
 * (shown on the left). The type flags are never set, so every row is text.
 */
public class ChatsDetails {
    private String date;
    private String msg;
    private boolean sender;
    private boolean open;
    private boolean text;
    private boolean audio;
    private boolean image;
    private boolean video;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSender() {
        return sender;
    }

    public void setSender(boolean sender) {
        this.sender = sender;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isText() {
        return text;
    }

    public boolean isAudio() {
        return audio;
    }

    public boolean isImage() {
        return image;
    }

    public boolean isVideo() {
        return video;
    }
}
