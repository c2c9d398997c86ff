package com.draleto.jameshelpt.parsermodel;

/**
 * A garage agent of a chat group: the agent's chat user id and picture.
 */
public class DataAgentListWithImages {
    private String agentId;
    private String imageUrl;

    public String getAgentId() {
        return agentId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
