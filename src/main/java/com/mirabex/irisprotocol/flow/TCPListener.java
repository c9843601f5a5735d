/*
 * Runs a single process-wide TCP server on the Wi-Fi address and hands every non-empty message it
 * receives to IrisComm for processing, together with the sending socket's destination. start must
 * come before stop and getPort, which use the server that start creates.
 */
package com.mirabex.irisprotocol.flow;

import android.content.Context;

import com.mirabex.irisnetwork.NwUtils;
import com.mirabex.irisnetwork.Server;
import com.mirabex.irisnetwork.SocketRecvInterface;
import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.json.IrisComm;

public class TCPListener implements SocketRecvInterface {
    private static final String TAG = "TCPListener";
    private Server server = null;
    private Context ctx = null;

    protected TCPListener() {
        // Exists only to defeat instantiation.
    }

    public static TCPListener getInstance() {
        return TCPListener.LOADER.INSTANCE;
    }

    public Integer start(Context context) {
        // Keeps the application context, not the caller's. The method returns whatever
        // Server.start returns.
        ctx = context.getApplicationContext();
        server = new Server(ctx, SocketType.TCP, NwUtils.getWifiIpAddr(), 0, this, 2);
        return server.start();
    }

    @Override
    public void onMessageRecd(SocketInterface socket, SocketInterface.RecvData recvData) {
        // Null or empty receives are ignored.
        if (recvData != null && recvData.len > 0) {
            IrisComm irisComm = Utils.get().getIrisComm(recvData);
            irisComm.process(ctx, null, socket.getDest(), null);
        }
    }

    public void stop() {
        server.stop();
    }

    @Override
    public Integer getPort() {
        return server.getPort();
    }

    protected static class LOADER {
        public static final TCPListener INSTANCE = new TCPListener();
    }
}
