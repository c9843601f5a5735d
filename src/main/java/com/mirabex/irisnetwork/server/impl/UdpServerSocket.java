/*
 * Binds a DatagramSocket to the port and exposes it as a server socket whose accept returns the
 * same non-closing wrapper every time, without blocking. All receives therefore happen on one
 * socket, and closing the accepted socket after a message leaves it open; only close on this class
 * shuts it.
 */
package com.mirabex.irisnetwork.server.impl;

import com.mirabex.irisnetwork.server.ServerSocketInterface;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisnetwork.socket.impl.UdpSocket;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Reception use connectionLess Sockets which will all use the same Socket
 */
public class UdpServerSocket implements ServerSocketInterface {
    private DatagramSocket socket = null;
    private int port = 0;
    private USSocket ski = null;

    public UdpServerSocket(int port) throws SocketException {
        // A port already in use throws SocketException, which the servers catch as an IOException
        // before waiting and retrying.
        this.socket = new DatagramSocket(port);
        this.port = port;
        this.ski = new USSocket(socket);
    }

    @Override
    public SocketInterface accept() throws IOException{
        return ski;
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
        if (this.socket == null || this.socket.isClosed())
            return this.port;
        return this.socket.getLocalPort();
    }

    /**
     * Override close method to do nothing, so that closing
     * the accepted socket keeps the shared socket open.
     */
    private class USSocket extends UdpSocket {

        public USSocket(DatagramSocket socket) {
            setSocket(socket);
        }

        @Override
        public void close() throws IOException {
            return;
        }
    }
}
