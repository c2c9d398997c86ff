/*
 * Holds a download URL and a refresh URL as plain strings, both null until set, with a getter and
 * setter for each.
 */
package com.draleto.jameshelpt.parsermodel;

public class PartContent {

    private String downloadUrl;

    private String refreshUrl;

    public String getDownloadUrl ()
    {
        return downloadUrl;
    }

    public void setDownloadUrl (String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public String getRefreshUrl ()
    {
        return refreshUrl;
    }

    public void setRefreshUrl (String refreshUrl)
    {
        this.refreshUrl = refreshUrl;
    }

}
