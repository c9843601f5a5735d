/*
 * Sends one AppCmd to a node over TLS TCP, using the address and port stored for that node, and
 * processes the single reply. sendSync does this at once on the caller's thread. sendAsync runs it
 * on the shared scheduler after delay milliseconds. Errors are printed, and the socket is closed
 * in every case once it has been opened.
 */
package com.mirabex.irisprotocol.flow.subFlow;

import android.content.Context;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODE_ADDR;
import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.socket.SocketFactory;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.checks.CheckInterface;
import com.mirabex.irisprotocol.json.AppCmd;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WifiCmd implements Runnable {
    private static String TAG = "WifiCmd";
    private int delay = 0;
    private Context ctx = null;
    private String nodeID = null;
    private AppCmd cmd = null;
    private CheckInterface[] checks = null;

    /**
     * The handle from schedule, which cancel uses to stop a pending send. It stays null after
     * sendSync.
     */
    private ScheduledFuture scheduledFuture = null;

    protected WifiCmd(Context ctx, int delay, String nodeID, AppCmd cmd) {
        this.ctx = ctx;
        this.delay = delay;
        this.nodeID = nodeID;
        this.cmd = cmd;
    }

    public static void sendAsync(Context ctx, int delay, String nodeID, AppCmd cmd) {
        WifiCmd wc = new WifiCmd(ctx, delay, nodeID, cmd);
        wc.schedule();
    }

    public static void sendSync(Context ctx, int delay, String nodeID, AppCmd cmd) {
        WifiCmd wc = new WifiCmd(ctx, delay, nodeID, cmd);
        wc.run();
    }


    protected void cancel() {
        if (this.scheduledFuture != null) {
            // Passing false leaves a send that is already running uninterrupted.
            this.scheduledFuture.cancel(false);
        }
    }

    protected void schedule() {
        this.scheduledFuture = Utils.get().getScheduler().schedule(this,
                delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        SocketInterface si = null;
        try {
            NODE_ADDR nodeAddr = Utils.get().getNodeAddr(nodeID);
            // Without a stored address, run returns before any connection is made.
            if(nodeAddr.getAddress() == null){
                Log.e(TAG, "Node address is null for " + nodeID);
                return;
            }
            si = SocketFactory
                    .getSocket(ctx, SocketType.TLS_TCP, nodeAddr.getAddress(),
                            nodeAddr.getPort());
            String cmdStr = this.cmd.toString();
            byte[] content = cmdStr.getBytes();
            si.send(content, content.length);
            Log.d(TAG, "Sending command to " +nodeAddr.getAddress());
            SocketInterface.RecvData data = si.recv();
            // Only a non-empty reply is parsed and processed. Failures in parsing or processing
            // are caught by the handlers below.
            if (data.len > 0) {
                Utils.get().getIrisComm(data).process(ctx, null, null, null);
            }
        }catch(IOException ioe){
            ioe.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try {
                if(si != null){
                    si.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
