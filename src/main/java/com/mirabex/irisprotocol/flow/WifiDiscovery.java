/*
 * Listens for protocol messages sent to the multicast/broadcast address over UDP and processes
 * each parsed message. A copy that matches the last one from the same remote within WAIT is
 * dropped. While started, it also relays two local broadcast intents to WifiSend: a command to a
 * given address, or a discovery "hi". start acquires the multicast lock, starts the server and
 * registers the receiver, then sends a first hi after two seconds. stop undoes these steps, so
 * calls are expected in start then stop order.
 */
package com.mirabex.irisprotocol.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.mirabex.irisnetwork.SocketRecvInterface;
import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.UdpServer;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisprotocol.IrisCmd;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.json.IrisComm;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WifiDiscovery implements SocketRecvInterface {
    private static final String TAG = "WifiDiscovery";
    /**
     * Duplicate window in milliseconds.
     */
    private static final long WAIT = 3000;
    private final Context ctx;
    private UdpServer server = null;
    private WifiManager.MulticastLock lock = null;
    private BroadcastReceiver receiver = null;
    /**
     * Keyed by remote address, it holds only the last parsed message from each remote. Access is
     * wrapped in synchronized blocks on the map itself.
     */
    private Map<String, MapData> taskMap = new HashMap<String, MapData>();

    public WifiDiscovery(Context ctx) {
        this.ctx = ctx.getApplicationContext();
        this.server = null;
        // The receiver is created here but registered only in start and unregistered in stop, so
        // intents are handled only between those calls.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "Received cmd");
                String action = intent.getAction();
                // WIFI_CMD sends the intent's command to the intent's address over TLS.
                // WIFI_REFRESH multicasts a new hi so devices answer again.
                if (action.equals(IrisCmd.WIFI_CMD)) {
                    String cmd = IrisCmd.getCmdFromIntent(intent);
                    String addr = IrisCmd.getAddrFromIntent(intent);
                    try {
                        WifiSend.send_cmd(ctx, addr, cmd);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else if (action.equals(IrisCmd.WIFI_REFRESH)) {
                    WifiSend.send_hi(ctx);
                }
            }
        };
    }

    @Override
    public Integer getPort() {
        // No port is given through this interface; start passes BCAST_PORT straight to UdpServer.
        return null;
    }

    /**
     * Pairs a parsed message with its receipt time in milliseconds for the duplicate test.
     */
    public class MapData {
        long timestamp;
        IrisComm irisComm;

        public MapData(IrisComm irisComm, long now) {
            this.timestamp = now;
            this.irisComm = irisComm;
        }
    }

    @Override
    public void onMessageRecd(SocketInterface socket, SocketInterface.RecvData data) {
        Log.d(TAG, data.remote + ":" + new String(data.bin, 0, data.len).trim());
        try {
            IrisComm irisComm = Utils.get().getIrisComm(data);
            //Skip a message identical to one received from the same remote within WAIT
            MapData mapData = null;
            synchronized (taskMap) {
                mapData = taskMap.get(data.remote);
            }
            if (mapData != null){
                // Example: the last message from a remote arrived at 10000 ms. The same message at
                // 12000 gives 10000 > 9000, so it is skipped. At 13500, 10000 > 10500 is false, so
                // it is processed. A skipped copy does not refresh the stored time.
                if (mapData.timestamp > (System.currentTimeMillis() - WAIT) &&
                        mapData.irisComm.equals(irisComm)){
                    Log.d(TAG, "Already processed this msg");
                    return;
                }
            }
            // Any message, even a different one, replaces the stored entry.
            synchronized (taskMap) {
                taskMap.put(data.remote,
                        new MapData(irisComm,
                                System.currentTimeMillis()));
            }
            irisComm.process(ctx, null, data.remote, null);
        }catch(RuntimeException re){
            Log.d(TAG, "Erroneous message received on Wifi Discovery:" +re.toString());
            re.printStackTrace();
        }
    }

    public void start() {
        Log.d(TAG, "creating new socket");
        WifiManager wifi;
        wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            // Android Wi-Fi usually filters multicast packets unless a multicast lock is held. The
            // lock is taken only when a WifiManager is available.
            lock = wifi.createMulticastLock("mylock");
            lock.acquire();
        }
        this.server = new UdpServer(ctx, SocketType.MCAST,
                SocketInterface.BCAST_RECV_IP, SocketInterface.BCAST_PORT, this, 1);
        this.server.start();
        IntentFilter filter = new IntentFilter();
        filter.addAction(IrisCmd.WIFI_CMD);
        filter.addAction(IrisCmd.WIFI_REFRESH);
        ctx.registerReceiver(receiver, filter);
        // The first hi is delayed until the server has been started, so replies can be received.
        Utils.get().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                WifiSend.send_hi(ctx);
            }
        }, 2000, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (this.server != null) {
            this.server.stop();
            // Clearing the field lets a later start create a fresh server.
            this.server = null;
        }
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
        ctx.unregisterReceiver(receiver);
    }

}
