package com.mirabex.irisnetwork;

import android.content.Context;
import android.util.Log;

import com.mirabex.irisnetwork.server.ServerSocketFactory;
import com.mirabex.irisnetwork.server.ServerSocketInterface;
import com.mirabex.irisnetwork.socket.SocketInterface;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Generic server class for Tcp, Udp and multicast servers.
 * Works on top of the ServerSocketInterface and ServerSocketFactory
 * This is the main class that user should be using.
 */

public class Server implements Runnable {

    /**
     * Pause between failed attempts to create the server socket, in milliseconds.
     */
    private static final long LOOP_WAIT = 2000;

    private Context context = null;
    private SocketRecvInterface listener = null;

    protected int serverPort = 0;
    protected String serverIP = null;
    protected ServerSocketInterface serverSocket = null;
    protected boolean isStopped = true;
    protected Thread runningThread = null;
    /**
     * Replaced by a pool of numThread threads on each start that runs, so this initial pool of 3
     * is only used if start never does.
     */
    protected ExecutorService threadPool = Executors.newFixedThreadPool(3);

    private final int numThread;
    private final SocketType type;

    public Server(Context context, SocketType type, String ip, int port, SocketRecvInterface listener, int numThread){
        this.serverPort = port;
        this.serverIP = ip;
        this.isStopped = true;
        this.listener = listener;
        this.context = context;
        this.numThread = numThread;
        this.type = type;
    }

    /**
     * Returns the bound port, or null when the socket could not be created; the loop still starts
     * and keeps retrying the socket.
     */
    public Integer start(){
        try {
            this.serverSocket = ServerSocketFactory.getSocket(this.type, this.serverIP, this.serverPort);
        } catch (IOException e) {
            e.printStackTrace();
            // Wait before the server loop retries creating the socket
            try {
                Thread.sleep(LOOP_WAIT);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        // Only a stopped server launches the loop, so a second start call never runs two loops on
        // the same socket.
        if(this.resetIfStopped()) {
            this.threadPool = Executors.newFixedThreadPool(this.numThread);
            // The loop itself takes one pool thread, so numThread must be at least 2 for TCP
            // clients to be served in parallel.
            this.threadPool.execute(this);
        }
        return this.serverSocket != null ? this.serverSocket.getPort() : null;
    }

    /**
     * Closing the socket makes a blocked accept throw, which the loop reads as a stop because
     * isStopped is already set.
     */
    public synchronized void stop(){
        this.isStopped = true;
        if(this.serverSocket != null){
            try {
                this.serverSocket.close();
            } catch (IOException e) {
                // This is already stopped, so this is not error
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        synchronized(this){
            this.runningThread = Thread.currentThread();
        }
        try {

            while (!isStopped()) {
                // A null socket here comes from a failed create in start or from a factory type it
                // does not handle.
                if (this.serverSocket == null || !this.serverSocket.isConnected()) {
                    try {
                        this.serverSocket = ServerSocketFactory.getSocket(this.type, this.serverIP, this.serverPort);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Keep trying after a short wait
                        try {
                            Thread.sleep(LOOP_WAIT);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        continue;
                    }
                }
                try {
                    SocketInterface sock = serverSocket.accept();
                    /**
                     * Two types of socket accept and receive
                     * One when the socket is blocked from accept method until receive is done
                     * In case of connection-less, you get the same socket for each datagram
                     * which is not blocked
                     *
                     * So for connection-less sockets, do receive right here
                     */
                    if(SocketType.TCP == this.type)
                        this.threadPool.execute(new RecvRunnable(sock));
                    else
                        new RecvRunnable(sock).run();
                } catch (IOException e) {
                    // An accept failure after stop is the normal way out; any other failure ends
                    // the loop with an unchecked exception.
                    if (isStopped()) {
                        Log.d("Server.java", "Server Stopped.");
                        break;
                    }
                    throw new RuntimeException("Error accepting client connection", e);
                }
            }
            if(this.serverSocket != null && this.serverSocket.isConnected())
                this.serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Pool threads already handling TCP clients run to completion; shutdown only refuses new
        // work.
        this.threadPool.shutdown();
        Log.d("Server.java", "Server Stopped.");
    }

    /**
     * Synchronized access to the main server stop request
     */
    private synchronized boolean isStopped() {
        return this.isStopped;
    }

    /**
     * Test and clear happen under one lock, so of two concurrent start calls exactly one sees
     * true.
     */
    private synchronized boolean resetIfStopped() {
        boolean reset = this.isStopped;
        this.isStopped = false;
        return reset;
    }

    /**
     * gets the port that is used by server socket
     * @return port or null if server socket is not connected
     */
    public Integer getPort(){
        try {
            if(this.serverSocket != null && this.serverSocket.isConnected())
                return this.serverSocket.getPort();
            else
                return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private class RecvRunnable implements Runnable{

        protected SocketInterface clientSocket = null;

        public RecvRunnable(SocketInterface sock){
            this.clientSocket = sock;
        }

        @Override
        public void run() {
            try {
                // The socket is closed after the listener returns, and after a timeout or error.
                SocketInterface.RecvData data = this.clientSocket.recv();
                listener.onMessageRecd(this.clientSocket, data);
            } catch (SocketTimeoutException e) {
                // Empty connection that received nothing, ignored
            } catch (IOException e){
                e.printStackTrace();
            } finally {
                try {
                    this.clientSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
