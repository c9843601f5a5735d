/*
 * Callback contract the servers use to hand each received message, together with the socket it
 * arrived on, to application code.
 */
package com.mirabex.irisnetwork;

import com.mirabex.irisnetwork.socket.SocketInterface;

/**
 * Interface that any message receiver functions
 */
public interface  SocketRecvInterface {

    void onMessageRecd(SocketInterface socket, SocketInterface.RecvData data);
    Integer getPort();

    class MessageOutput{
        public byte[] bytes;
        public int size;
        public SocketRecvInterface listener;
    }
}
