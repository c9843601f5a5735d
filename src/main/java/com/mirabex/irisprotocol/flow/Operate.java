/*
 * Collects switch-state changes per node and sends them in batches, both directly to the node over
 * a TLS TCP socket and through IrisCmd.sendInternetCommand. setStatesL and toggle record a state
 * under the node id and switch number, then restart a 150 ms timer. When that timer fires,
 * timerTask swaps the pending map for an empty one and schedules both senders, which read the same
 * snapshot. The work runs on Utils' shared scheduler, and the static ctx is whatever context the
 * latest get call passed.
 */
package com.mirabex.irisprotocol.flow;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.socket.SocketFactory;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisprotocol.IrisCmd;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.json.AppCmd;
import com.mirabex.irisprotocol.json.IrisComm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Operate {
    private static final String TAG = "Operate";
    private static final int DELAY = 150; //ms
    private static Operate inst;
    private static Context ctx;
    /**
     * Maps node id to (switch number → wanted state). A later state for the same node and number
     * replaces the earlier one before sending.
     */
    private Map<String, Map<Integer, State>> cmds = new ConcurrentHashMap<>();
    /**
     * The snapshot read by both senders; the next timerTask replaces it.
     */
    private Map<String, Map<Integer, State>> cmdClone = null;
    private ScheduledFuture scheduledFuture = null;
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // The copy is shallow, so it holds the inner maps filled before the swap. After the
            // swap, new setStatesL calls fill fresh maps.
            cmdClone = new HashMap<>(cmds);
            cmds = new ConcurrentHashMap<>();
            Utils.get().getScheduler().schedule(timerWifiTask, 0, TimeUnit.MILLISECONDS);
            Utils.get().getScheduler().schedule(timerMqttTask, 0, TimeUnit.MILLISECONDS);
        }
    };
    private Runnable timerWifiTask = new Runnable() {
        @Override
        public void run() {
            cmdWifiSend(cmdClone);
        }
    };
    private Runnable timerMqttTask = new Runnable() {
        @Override
        public void run() {
            cmdMqttSend(cmdClone);
        }
    };

    private Operate(Context context) {

    }

    public static Operate get(Context context) {
        // ctx is replaced on every call; the instance is created on the first call and then
        // reused.
        ctx = context;
        if (inst == null) {
            inst = new Operate(ctx);
        }
        return inst;
    }

    private String getAddr(Cursor cursor) {
        return (cursor.getString(cursor.getColumnIndex(NODES.ADDRESS.get().getName())));
    }

    private Integer getMaxNum(Cursor cursor) {
        return (cursor.getInt(cursor.getColumnIndex(NODES.SW_COUNT.get().getName())));
    }

    /**
     * Creates a node's inner map on first use.
     */
    private Map<Integer, State> getStateList(String nodeId) {
        Map<Integer, State> stateList = cmds.get(nodeId);
        if (stateList == null) {
            stateList = new HashMap<>();
            cmds.put(nodeId, stateList);
        }
        return stateList;
    }

    /**
     * Debounces sends. Calls at 0, 50 and 100 ms each cancel the earlier timer, so one batch goes
     * out at about 250 ms.
     */
    private void schedule() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        scheduledFuture = Utils.get().getScheduler().schedule(timerTask, DELAY, TimeUnit.MILLISECONDS);
    }

    /**
     * For each node, looks up its NODES row by node id and skips nodes whose address is null. It
     * sends one command, reads one reply and processes the reply if it is non-empty. An
     * IOException on one node is logged and the loop moves on; the socket is closed in finally.
     */
    private void cmdWifiSend(Map<String, Map<Integer, State>> cmds) {
        AppCmd cmdSend;
        for (Map.Entry<String, Map<Integer, State>> entry : cmds.entrySet()) {
            String nodeId = entry.getKey();
            Map<Integer, State> stateP = entry.getValue();
            cmdSend = AppCmd.getOperCmd(nodeId, stateP);
            String cmdStr = cmdSend.toString();

            SocketInterface socket = null;
            try {

                    NODESHelper helper = new NODESHelper(ctx);
                    helper.addSelector(NODES.NODE_ID.get(), nodeId);
                    helper.query();
                    NODES nodes = helper.get();
                    helper.queryComplete();

                    if (nodes.getAddress() != null) {
                        socket = SocketFactory.getSocket(ctx, SocketType.TLS_TCP, nodes.getAddress(), nodes.getPort());
                        byte[] content = cmdStr.getBytes();
                        socket.send(content, content.length);
                        SocketInterface.RecvData data = socket.recv();
                        if (data.len > 0) {
                            IrisComm irisComm = Utils.get().getIrisComm(data);
                            Log.d(TAG, irisComm.toString());
                            irisComm.process(ctx, null, null, null);
                        }
                    }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (socket != null) try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the same per-node commands through IrisCmd.sendInternetCommand, independently of the
     * socket sender.
     */
    private void cmdMqttSend(Map<String, Map<Integer, State>> cmds) {
        AppCmd cmdSend;
        for (Map.Entry<String, Map<Integer, State>> entry : cmds.entrySet()) {
            String nodeId = entry.getKey();
            Map<Integer, State> stateP = entry.getValue();
            cmdSend = AppCmd.getOperCmd(nodeId, stateP);
            IrisCmd.sendInternetCommand(ctx, nodeId, cmdSend);
        }
    }

    /**
     * The state is sent with the next batch, at least 150 ms later.
     */
    public void setStatesL(final String nodeId, final int num, final State state) {
        getStateList(nodeId).put(num, state);
        schedule();
    }

    /**
     * Sends whichever state oldState.getToggle returns.
     */
    public void toggle(String nodeId, int num, State oldState) {
        setStatesL(nodeId, num, oldState.getToggle());
    }
}
