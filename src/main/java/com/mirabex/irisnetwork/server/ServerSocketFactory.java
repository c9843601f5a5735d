/*
 * Maps a SocketType to a newly bound server socket: TCP and UDP bind only the port, while
 * multicast also joins the group named by ip. Constructor IOExceptions propagate to the servers,
 * which wait and retry.
 */
package com.mirabex.irisnetwork.server;

import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.server.impl.McastServerSocket;
import com.mirabex.irisnetwork.server.impl.TcpServerSocket;
import com.mirabex.irisnetwork.server.impl.UdpServerSocket;

import java.io.IOException;

public class ServerSocketFactory {

    public static ServerSocketInterface getSocket(SocketType type, String ip, int port) throws IOException {
        switch(type){
            case TCP:
                return new TcpServerSocket(port);
            case UDP:
                return new UdpServerSocket(port);
            case MCAST:
                return new McastServerSocket(ip, port);
            // TLS_TCP reaches this branch and gets null.
            default:
                return null;
        }
    }
}
