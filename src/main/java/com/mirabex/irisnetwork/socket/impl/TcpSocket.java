/*
 * Stream socket wrapper that either adopts an existing Socket through setSocket or connects lazily
 * to dest and port on the first send or recv. isBuilt gates that lazy build, and subclasses change
 * only how the raw Socket is created.
 */
package com.mirabex.irisnetwork.socket.impl;

import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.socket.SocketInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TcpSocket implements SocketInterface{
	protected static final int BUFSIZE = 4096; 
	protected Socket socket = null;
	protected String dest = null;
	protected int port = 0;
	protected boolean isBuilt = false;

	//for create socket and accept
	public TcpSocket() {}
	
	// for connect
	public TcpSocket(String dest, int port) throws IOException {
		this.dest = dest;
		this.port = port;
	}

	/**
	 * Takes the peer address from a connected socket; an unconnected one leaves the dest and port
	 * given to the constructor.
	 */
	public SocketInterface setSocket(Socket socket) {
		this.socket = socket;
		if(socket.getInetAddress()!=null){
			this.dest = socket.getInetAddress().getHostAddress();
			this.port = socket.getPort();
		}
		isBuilt = true;
		return this;
	}
	
	protected Socket getNewSocket(){
		return new Socket();
	}
	
	/**
	 * With dest set, connects within TIMEOUT, 5000 ms; without dest, reads the peer address from
	 * the socket instead of connecting.
	 */
	public SocketInterface build() throws IOException{
		if(socket==null){
			setSocket(getNewSocket());
		}
		if(dest==null){
			dest = socket.getInetAddress().getHostAddress();
			this.port = socket.getPort();
		}else{
			SocketAddress addr = new InetSocketAddress(dest, port);
			socket.connect(addr, TIMEOUT );
		}
		isBuilt = true;
		return this;
	}

	@Override
	public void send(byte[] cmdBin, int len) throws IOException {
		if(!isBuilt){
			build();
		}
		OutputStream os = socket.getOutputStream();
		os.write(cmdBin, 0, len);
		os.flush();
	}

	@Override
	public RecvData recv() throws IOException {
		if(!isBuilt){
			build();
		}
		RecvData data = new RecvData();
		socket.setSoTimeout(TIMEOUT);
		data.bin = new byte[BUFSIZE];
		// A single read returns at most 4096 bytes, possibly only part of a message; len is -1
		// once the peer has closed the stream.
		data.len = socket.getInputStream().read(data.bin);
		data.remote = socket.getRemoteSocketAddress().toString();
		data.port = socket.getPort();
		return data;
	}

	@Override
	public SocketType getType() {
		return SocketType.TCP;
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
		if(null != socket && !socket.isClosed()){
			return socket.getPort();
		}else{
			return port;
		}
	}
}
