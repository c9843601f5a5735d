/*
 * Picks a socket implementation for a SocketType and returns it unconnected, since each
 * implementation creates and connects its underlying socket only on the first send or recv.
 */
package com.mirabex.irisnetwork.socket;

import android.content.Context;

import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.socket.impl.McastSocket;
import com.mirabex.irisnetwork.socket.impl.TLSTcpSocket;
import com.mirabex.irisnetwork.socket.impl.TcpSocket;
import com.mirabex.irisnetwork.socket.impl.UdpSocket;

import java.io.IOException;

public class SocketFactory {

	/**
	 * Only the TLS variant uses ctx, to read its CA file from the app assets; a type outside the
	 * four cases returns null.
	 */
	public static SocketInterface getSocket(Context ctx, SocketType type, String dest, int port ) throws IOException{
		switch(type){
		case TLS_TCP:
			return new TLSTcpSocket(ctx, dest, port);
		case TCP:
			return new TcpSocket(dest, port);
		case UDP:
			return new UdpSocket(dest, port);
		case MCAST:
			return new McastSocket(dest, port);
		default:
			return null;
		}
	}
}
