/*
 * Runs a background receive loop for datagram server sockets. start marks the server running and
 * submits run to a fresh pool. run builds the socket through ServerSocketFactory, receives one
 * datagram per pass and passes it to the listener on the loop thread. stop sets the flag and
 * closes the socket, so the blocked receive fails and the loop exits. A Wi-Fi multicast lock is
 * held while a socket is up, and repeated receive timeouts make the loop discard and rebuild the
 * socket.
 */
package com.mirabex.irisnetwork;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.mirabex.irisnetwork.server.ServerSocketFactory;
import com.mirabex.irisnetwork.server.ServerSocketInterface;
import com.mirabex.irisnetwork.socket.SocketInterface;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Generic server class for Udp sockets
 * Works on top of the ServerSocketInterface and ServerSocketFactory
 *
 * After more than MAX_TIMEOUTS receive timeouts the server closes
 * and recreates the socket.
 */

public class UdpServer implements Runnable {
    private static final String TAG = "UdpServer";

    private static final long LOOP_WAIT = 2000;
    /**
     * Timeouts allowed before a rebuild: the 61st timeout is the first above this limit and closes
     * the socket.
     */
    private static final int MAX_TIMEOUTS = 60;

    private Context context = null;
    private SocketRecvInterface listener = null;

    protected int serverPort = -1;
    protected String serverIP = null;
    protected ServerSocketInterface serverSocket = null;
    protected boolean isStopped = true;
    protected Thread runningThread = null;
    /**
     * Replaced by a pool of numThread threads on each start that launches the loop; run shuts it
     * down when the loop ends.
     */
    protected ExecutorService threadPool = Executors.newFixedThreadPool(3);

    private final int numThread;
    private final SocketType type;

    public UdpServer(Context context, SocketType type, String ip, int port, SocketRecvInterface listener, int numThread){
        this.serverPort = port;
        this.serverIP = ip;
        this.isStopped = true;
        this.listener = listener;
        this.context = context;
        this.numThread = numThread;
        this.type = type;
    }

    public void start() {
        // Only a stopped server launches a loop: resetIfStopped clears the flag and reports
        // whether it was set, so a second start while running does nothing.
        if (this.resetIfStopped()) {
            this.threadPool = Executors.newFixedThreadPool(this.numThread);
            this.threadPool.execute(this);
        }
    }

    public synchronized void stop() {
        // The flag is set before the close so that when the loop's blocked receive throws, its
        // catch sees isStopped true and breaks instead of rethrowing.
        this.isStopped = true;
        if (this.serverSocket != null) {
            try {
                this.serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run(){
        synchronized (this) {
            this.runningThread = Thread.currentThread();
        }
        try {
            int timeouts = 0;

            // Multicast lock so that wifi delivers multicast packets
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The lock is held while a socket is up: acquired for a new socket unless held, released
            // on each rebuild and when the loop ends.
            WifiManager.MulticastLock ml = wm.createMulticastLock("mylock");
            while (!isStopped()) {
                if (this.serverSocket == null || !this.serverSocket.isConnected()) {
                    try {
                        Log.d(TAG, "creating new socket");
                        // Acquire the lock for each new socket
                        if (wm != null && !ml.isHeld()) {
                            ml.acquire();
                        }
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
                    SocketInterface.RecvData data = sock.recv();
                    Log.d(TAG, "Received data");
                    // With UDP or multicast server sockets, accept returns the same shared
                    // wrapper, so the listener gets the socket the datagram came from, called on
                    // this loop thread.
                    listener.onMessageRecd(serverSocket.accept(), data);
                } catch (SocketTimeoutException ste) {
                    Log.i(TAG, "Udp SocketTimeout");
                    // Pre-increment, so the count reaches 61 on the 61st timeout, the first above
                    // MAX_TIMEOUTS; the socket is then closed and nulled so the next pass rebuilds
                    // it and takes the lock again.
                    if ((++timeouts) > MAX_TIMEOUTS) {
                        serverSocket.close();
                        serverSocket = null;
                        // Release the lock taken for the closed socket
                        ml.release();
                    }
                } catch (IOException e) {
                    // The lock is released before rethrowing so an unexpected failure does not
                    // leave it held.
                    if (ml.isHeld()) {
                        ml.release();
                    }
                    if (isStopped()) {
                        Log.d(TAG, "Server Stopped.");
                        break;
                    }
                    throw new RuntimeException("Error accepting client connection", e);
                }
            }
            if (ml.isHeld()) {
                ml.release();
            }
            if (this.serverSocket != null && this.serverSocket.isConnected())
                this.serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // shutdown admits no new tasks; the next start replaces threadPool with a new pool.
        this.threadPool.shutdown();
        Log.d(TAG, "Server Stopped.");
    }

    /**
     * Synchronized access to the main server stop request
     */
    private synchronized boolean isStopped() {
        return this.isStopped;
    }

    private synchronized boolean resetIfStopped() {
        // Test and set happen under one monitor, so two concurrent start calls cannot both see
        // true.
        boolean reset = this.isStopped;
        this.isStopped = false;
        return reset;
    }

}
