package com.mirabex.irishome.api_gateway;

import com.mirabex.irishome.api_gateway.model.AccessIDModel;
import com.mirabex.irishome.api_gateway.model.SetRequestModel;

/**
 * The share service's client, built by ApiClientFactory: it maps a short share key to the access
 * id that it gives, until the key's TTL.
 */
public interface MirabexShareClient {
    /**
     * Stores the body's share key so that it maps to the body's access id until its TTL.
     */
    void shareSetPost(SetRequestModel body);

    /**
     * Gives the access id that shareKey maps to, as a shareSetPost stored it.
     */
    AccessIDModel shareShareKeyGet(String shareKey);
}
