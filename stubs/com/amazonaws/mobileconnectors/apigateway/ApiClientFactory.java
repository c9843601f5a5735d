/*
 * Stand-in for the AWS API Gateway client factory (aws-android-sdk-apigateway-core, not served
 * here) and for the maker's share service behind it, a server that can't be had: build() gives a
 * client that keeps share key -> access id, with its TTL, in a store in this process and answers
 * from it.
 */
package com.amazonaws.mobileconnectors.apigateway;

import com.mirabex.irishome.api_gateway.MirabexShareClient;
import com.mirabex.irishome.api_gateway.model.AccessIDModel;
import com.mirabex.irishome.api_gateway.model.SetRequestModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiClientFactory {
    private static final Map<String, SetRequestModel> SHARES = new ConcurrentHashMap<>();

    /**
     * Unlike the SDK's factory, which builds any client interface, this one serves only
     * MirabexShareClient, and from memory.
     */
    public <T> T build(Class<T> client) {
        if (!MirabexShareClient.class.equals(client)) {
            throw new IllegalArgumentException("No service for " + client.getName());
        }
        return client.cast(new MirabexShareClient() {
            @Override
            public void shareSetPost(SetRequestModel body) {
                SHARES.put(body.getShareKey(), body);
            }

            /** The access id of a key whose TTL has not passed; none for an unknown or expired key. */
            @Override
            public AccessIDModel shareShareKeyGet(String shareKey) {
                SetRequestModel share = SHARES.get(shareKey);
                if (null == share || Long.parseLong(share.getShareTTL()) < System.currentTimeMillis() / 1000L) {
                    return new AccessIDModel(null);
                }
                return new AccessIDModel(share.getAccessID());
            }
        });
    }
}
