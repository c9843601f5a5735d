/*
 * Common contract for the TCP, TLS, UDP and multicast wrappers, plus shared addresses, ports and
 * the 5000 ms TIMEOUT that the implementations apply to connect and receive.
 */
package com.mirabex.irisnetwork.socket;

import com.mirabex.irisnetwork.SocketType;

import java.io.IOException;

public interface SocketInterface {
	public static final String BCAST_RECV_IP = "224.0.0.251";
	public static final int BCAST_PORT = 9831;
	public static final int TCP_PORT = 9851;
	
	public static final int BASE_PORT = 6000;
	public static final int PORT_UDP_OFFSET = 20;
	
	public static final String DISCOVER_IP = "224.224.0.1";
	public static final int DISCOVER_PORT = 9891;
	
	public static final int TIMEOUT = 5*1000;
	
	/**
	 * One received chunk: only the first len bytes of bin are meaningful, and remote and port
	 * identify the sender.
	 */
	public static class RecvData{
		public byte[] bin;
		public int len;
		public String remote;
		public int port;
	}
	
	public void send(byte[] cmdBin, int len) throws IOException;
	public RecvData recv() throws IOException; 
	public SocketType getType();
	public void close() throws IOException;
	public String getDest();
	public Integer getPort();
}
