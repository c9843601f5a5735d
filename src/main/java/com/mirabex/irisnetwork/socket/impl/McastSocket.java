/*
 * Multicast variant of the UDP wrapper that inherits send and recv unchanged and differs only in
 * keeping a MulticastSocket whose packets get a time-to-live of 3.
 */
package com.mirabex.irisnetwork.socket.impl;

import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.socket.SocketInterface;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.MulticastSocket;

public class McastSocket extends UdpSocket implements SocketInterface{

	private static final int TTL = 3;
	private MulticastSocket msock = null;


	public McastSocket() {
		super();
	}
	
	public McastSocket(String dest, int port) {
		super(dest, port);
	}

	public SocketInterface setMsock(MulticastSocket msock) {
		super.setSocket(msock);
		this.msock = msock;
		return this;
	}
	
	/**
	 * Blocked so that the base socket field and msock cannot diverge; setMsock stores the same
	 * object in both.
	 */
	public SocketInterface setSocket(DatagramSocket socket) {
		throw new RuntimeException("Call setMsock instead");
	}
	
	
	/**
	 * With no socket set, a MulticastSocket bound to any free port is created; the TTL is
	 * reapplied on every build.
	 */
	public SocketInterface build() throws IOException {
		if(msock==null){
			setMsock(new MulticastSocket());
		}
		msock.setTimeToLive(TTL);
		isBuilt = true;
		return this;
	}

	public SocketType getType() {
		return SocketType.MCAST;
	}	
}
