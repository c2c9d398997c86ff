/*
 * Holds the chat state returned for a user: whether chat is enabled, a list of group profiles, a
 * conversation URL, opening messages with a date, and three boolean flags for no requests, waiting
 * and expired. The flags start false and the other fields start null until their setters are
 * called.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class DataGetChats {

    /**
     * Chat enablement is kept as a String, unlike the three boolean flags, so callers must compare
     * its text value.
     */
    private String isChatEnabled;

    /**
     * The getter returns this same list object, so changes made by a caller show up here; it is
     * null until set.
     */
    private ArrayList<GroupProfiles> groupProfiles;

    /**
     * This flag starts false, so an instance with no data by default reports that requests were
     * found.
     */
    private boolean noRequestsFound = false;

    private String conversationUrl;

    private boolean isWaiting = false;

    private String initialMessage;

    private String initialUserMessage;

    private String initialUserMessageDate;

    private boolean isChatExpired = false;

    public String getIsChatEnabled ()
    {
        return isChatEnabled;
    }

    public void setIsChatEnabled (String isChatEnabled)
    {
        this.isChatEnabled = isChatEnabled;
    }

    public ArrayList<GroupProfiles> getGroupProfiles ()
    {
        return groupProfiles;
    }

    public void setGroupProfiles (ArrayList<GroupProfiles> groupProfiles)
    {
        this.groupProfiles = groupProfiles;
    }

    public boolean getNoRequestsFound ()
    {
        return noRequestsFound;
    }

    public void setNoRequestsFound (boolean noRequestsFound)
    {
        this.noRequestsFound = noRequestsFound;
    }

    public String getConversationUrl() {
        return conversationUrl;
    }

    public void setConversationUrl(String conversationUrl) {
        this.conversationUrl = conversationUrl;
    }

    public boolean isWaiting() {
        return isWaiting;
    }

    /**
     * The parameter name differs from the field name, so no this qualifier is needed;
     * setChatExpired below works the same way.
     */
    public void setWaiting(boolean waiting) {
        isWaiting = waiting;
    }

    public String getInitialMessage() {
        return initialMessage;
    }

    public void setInitialMessage(String initialMessage) {
        this.initialMessage = initialMessage;
    }

    public String getInitialUserMessage() {
        return initialUserMessage;
    }

    public void setInitialUserMessage(String initialUserMessage) {
        this.initialUserMessage = initialUserMessage;
    }

    public String getInitialUserMessageDate() {
        return initialUserMessageDate;
    }

    public void setInitialUserMessageDate(String initialUserMessageDate) {
        this.initialUserMessageDate = initialUserMessageDate;
    }

    public boolean isChatExpired() {
        return isChatExpired;
    }

    public void setChatExpired(boolean chatExpired) {
        isChatExpired = chatExpired;
    }
}
