package com.mirabex.irishome.api_gateway.model;

/**
 * The body of shareSetPost; each field stays null until its setter is called.
 */
public class SetRequestModel {
    private String shareKey = null;
    private String accessID = null;
    /** Unix time in seconds, as text, past which the key gives no access id. */
    private String shareTTL = null;

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public String getAccessID() {
        return accessID;
    }

    public void setAccessID(String accessID) {
        this.accessID = accessID;
    }

    public String getShareTTL() {
        return shareTTL;
    }

    public void setShareTTL(String shareTTL) {
        this.shareTTL = shareTTL;
    }
}
