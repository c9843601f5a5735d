package com.mirabex.irisnetwork.server;

import com.mirabex.irisnetwork.socket.SocketInterface;

import java.io.IOException;

/**
 * Interface for server socket
 *
 * Puts TCP, UDP and multicast server sockets behind one API,
 * so a server only provides the socket implementation
 * and handles the recv logic.
 */
public interface ServerSocketInterface {
    /**
     * For TCP this blocks until a client connects; connectionless implementations return one
     * shared socket immediately.
     */
    SocketInterface accept() throws IOException;
    void close() throws IOException;
    /**
     * Reports whether the socket is bound, not whether any peer is connected.
     */
    boolean isConnected() throws IOException;
    Integer getPort();
}
