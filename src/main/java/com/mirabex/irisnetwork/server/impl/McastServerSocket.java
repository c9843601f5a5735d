/*
 * Binds a MulticastSocket to the port, joins the group at ip and exposes it through the
 * server-socket API. accept hands back one shared wrapper on every call without blocking, so the
 * receive loop reads each datagram from the same socket. The wrapper's close does nothing, so
 * callers that close each accepted socket leave the group socket open; only close on this class
 * shuts it.
 */
package com.mirabex.irisnetwork.server.impl;

import android.util.Log;

import com.mirabex.irisnetwork.server.ServerSocketInterface;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisnetwork.socket.impl.McastSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class McastServerSocket implements ServerSocketInterface {
    private static final String TAG = "McastServerSocket";

    private MulticastSocket socket = null;
    private int multicastPort = 0;
    private MSSocket ski = null;

    public McastServerSocket(String ip, int port) throws IOException {
        Log.d(TAG, "Creating McastServerSocket");
        // An unresolvable name throws UnknownHostException, an IOException, before any socket is
        // created.
        InetAddress group = InetAddress.getByName(ip);
        this.socket = new MulticastSocket(port);
        try {
            // A failed join closes the socket and is reported, so the server tries again.
            this.socket.joinGroup(group);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            this.socket.close();
            throw new IOException(e);
        }
        this.multicastPort = port;
        this.ski = new MSSocket(this.socket);
    }

    @Override
    public SocketInterface accept() throws IOException {
        // Returns the shared socket without blocking
        return ski;
    }

    @Override
    public void close() throws IOException {
        this.socket.close();
    }

    @Override
    public boolean isConnected() throws IOException {
        // Reports the binding state; per java.net this stays true after close.
        return this.socket.isBound();
    }

    @Override
    public Integer getPort() {
        // Port 0 lets the system pick a port: while open this returns the real one, for example
        // 40123, and once closed it falls back to the stored 0.
        if (this.socket == null || this.socket.isClosed())
            return this.multicastPort;
        return this.socket.getLocalPort();
    }

    /**
     * Override close method to do nothing, so that closing
     * the accepted socket keeps the shared socket open.
     */
    private class MSSocket extends McastSocket {

        public MSSocket(MulticastSocket socket) throws IOException {
            setMsock(socket);
        }

        @Override
        public void close() throws IOException {
            return;
        }
    }
}
