/*
 * Holds one access id, set once by the constructor, in the form shareShareKeyGet returns it.
 */
package com.mirabex.irishome.api_gateway.model;

public class AccessIDModel {
    private String accessID = null;

    public AccessIDModel(String accessID) {
        this.accessID = accessID;
    }

    public String getAccessID() {
        return accessID;
    }
}
