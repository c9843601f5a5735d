/*
 * Datagram wrapper that sends each payload to dest and port and receives into one reusable packet,
 * creating a DatagramSocket lazily on first use. With no dest given, the destination comes from a
 * connected socket in setSocket, or else from the first packet received.
 */
package com.mirabex.irisnetwork.socket.impl;

import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.socket.SocketInterface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpSocket implements SocketInterface{

	protected static final int BUFSIZE = 4096;
	
	/**
	 * cbuf and dp are reused by every recv, so a returned bin is overwritten by the next receive;
	 * copy it to keep it.
	 */
	protected byte[] cbuf = new byte[BUFSIZE];
	protected  DatagramPacket dp = new  DatagramPacket(cbuf, BUFSIZE);
	protected DatagramSocket socket = null;
	protected String dest = null;
	protected int port = 0;
	protected boolean isBuilt = false;

	public UdpSocket() {}

	public UdpSocket(String dest, int port) {
		this.dest = dest;
		this.port = port;	
	}

	public SocketInterface setSocket(DatagramSocket socket) {
		this.socket = socket;
		if(dest==null){
			setDestPort(socket);
		}
		return this;
	}

	private void setDestPort(DatagramSocket socket) {
		if(socket.getRemoteSocketAddress()!=null){
			this.dest = socket.getInetAddress().getHostAddress();
			this.port = socket.getPort();
		}
	}
	
	public SocketInterface build() throws IOException {
		if(socket==null){
			setSocket(new DatagramSocket());
		}
		isBuilt = true;
		return this;
	}
	
	@Override
	public void send(byte[] cmdBin, int len) throws IOException {
		if(!isBuilt){
			build();
		}
		// dest is resolved on every send, so a host name costs a lookup each time.
		InetAddress addr = InetAddress.getByName(dest);
		DatagramPacket packet = new DatagramPacket(cmdBin, len, addr, port);
		socket.send(packet);
	}

	@Override
	public RecvData recv() throws IOException {
		if(!isBuilt){
			build();
		}
		RecvData data = new RecvData();
		// receive blocks for at most TIMEOUT, 5000 ms, and then throws SocketTimeoutException.
		socket.setSoTimeout(TIMEOUT);
		socket.receive(dp);
		data.bin = dp.getData();
		data.len = dp.getLength();
		data.remote = dp.getAddress().getHostAddress();
		data.port = dp.getPort();
		// the first sender becomes the destination
		if(dest==null){
			dest = data.remote;
			port = data.port;
		}
		return data;
	}

	@Override
	public SocketType getType() {
		return SocketType.UDP;
	}

	@Override
	public void close() throws IOException {
		if(socket!=null){
			socket.close();
		}
	}

	@Override
	public String getDest() {
		return dest;
	}

	@Override
	public Integer getPort() {
		if(null != socket && socket.isConnected()){
			return socket.getPort();
		}else{
			return port;
		}
	}
}
