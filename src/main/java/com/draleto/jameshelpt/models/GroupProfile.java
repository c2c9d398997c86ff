package com.draleto.jameshelpt.models;

import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A help-desk chat group as the chats overview shows it: its name and picture, its agents, whether
 * its chat is open, and its conversations with their last message.
 */
public class GroupProfile {
    private String name;
    private String profile;
    private ArrayList<String> listMembers;
    private boolean open;
    private List<Conversation> listConversation;
    private Message lastMsg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public ArrayList<String> getListMembers() {
        return listMembers;
    }

    public void setListMembers(ArrayList<String> listMembers) {
        this.listMembers = listMembers;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public List<Conversation> getListConversation() {
        return listConversation;
    }

    public void setListConversation(List<Conversation> listConversation) {
        this.listConversation = listConversation;
    }

    public void setLastMsg(Message lastMsg) {
        this.lastMsg = lastMsg;
    }
}
