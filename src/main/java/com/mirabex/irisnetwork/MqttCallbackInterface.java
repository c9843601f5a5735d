/*
 * Receives each incoming message as its topic plus the payload decoded as text.
 */
package com.mirabex.irisnetwork;

import java.io.UnsupportedEncodingException;

public interface MqttCallbackInterface {
    void onReceive(String topic, String message) throws UnsupportedEncodingException;
}
