/*
 * Wraps a java.net.ServerSocket bound to the given port. Each accept blocks until the next client
 * connects and wraps that connection in a new TcpSocket, so, unlike the UDP and multicast
 * variants, every call yields a distinct socket that the caller owns and closes.
 */
package com.mirabex.irisnetwork.server.impl;

import com.mirabex.irisnetwork.server.ServerSocketInterface;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisnetwork.socket.impl.TcpSocket;

import java.io.IOException;
import java.net.ServerSocket;

public class TcpServerSocket implements ServerSocketInterface {
    private ServerSocket socket = null;
    private int port = 0;

    public TcpServerSocket(int port) throws IOException {
        this.socket = new ServerSocket(port);
        this.port = port;
    }

    @Override
    public SocketInterface accept() throws IOException {
        return new TcpSocket().setSocket(this.socket.accept());
    }

    @Override
    public void close() throws IOException {
        this.socket.close();
    }

    @Override
    public boolean isConnected() throws IOException {
        return this.socket.isBound();
    }

    @Override
    public Integer getPort() {
        // Once closed, this falls back to the port passed to the constructor.
        if (this.socket == null || this.socket.isClosed())
            return this.port;
        return this.socket.getLocalPort();
    }
}
