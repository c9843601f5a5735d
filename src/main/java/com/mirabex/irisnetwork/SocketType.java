package com.mirabex.irisnetwork;

/**
 * Defines the socket protocols a server can be asked to use.
 */
public enum SocketType {
    /**
     * ServerSocketFactory has no case for this value and returns null for it.
     */
    TLS_TCP,
    TCP,
    UDP,
    MCAST,
}
