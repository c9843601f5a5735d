/*
 * Reads a node's full description over one TLS connection to the fixed TCP port. A STA command
 * gives the node ID, device info, firmware and permission versions, switch count and each switch's
 * state; then one data command per switch adds its room, name and visibility. fetchSta must run
 * before fetchData, because it creates the switch list that fetchData fills by index. fetch
 * returns null when any reply is empty or the STA reply cannot be parsed, and lets IOException
 * through.
 */
package com.mirabex.irisprotocol.flow;

import android.content.Context;

import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.iriscp.provider.dataTypes.Visibility;
import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.socket.SocketFactory;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.json.AppCmd;
import com.mirabex.irisprotocol.json.IrisComm;
import com.mirabex.irisprotocol.parser.IrisDataParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FetchIrisDetails {

    private final Context ctx;
    public FetchIrisDetails (Context ctx) {
        this.ctx = ctx;
    }

    /**
     * version holds the reply's device info and num the switch count; swList has one entry per
     * switch, in switch order.
     */
    public static class IrisDetails {
        public String addr;
        public String version;
        public Integer fotaID;
        public Integer permID;
        public String nodeID;
        public Integer num;
        public List<IrisSwitch> swList;

        public static class IrisSwitch {
            public String name;
            public Visibility visible;
            public String room;
            public State state;
        }
    }

    /**
     * Creates one IrisSwitch per reported switch, taking its state from the same index of the
     * reply's state list. Only a parse failure of the reply becomes false; any exception while
     * reading the state list propagates out of fetch.
     */
    private boolean fetchSta (SocketInterface socket, IrisDetails d) throws IOException {
        // STA NODEID
        String staCmdString = AppCmd.getStaCmd().toString();
        socket.send(staCmdString.getBytes(), staCmdString.length());
        SocketInterface.RecvData recvData = socket.recv();
        if (recvData.len > 0) {
            IrisComm staComm;
            try {
                staComm = Utils.get().getIrisComm(recvData);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
            d.nodeID = staComm.getState().getNodeID();
            d.version = staComm.getState().getDeviceInfo();
            d.fotaID = staComm.getState().getFotaVersion();
            d.permID = staComm.getState().getPermVersion();
            d.num = staComm.getState().getNumberOfSwitches();
            d.swList = new ArrayList<IrisDetails.IrisSwitch>();
            for (int idx = 0; idx < d.num; ++idx) {
                IrisDetails.IrisSwitch s = new IrisDetails.IrisSwitch();
                s.state = staComm.getState().getStates().get(idx);
                d.swList.add(s);
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * Sends the data command with null node and access IDs and fills the existing entry at idx.
     * Unlike in fetchSta, a parse failure here is not caught and propagates out of fetch.
     */
    private boolean fetchData (SocketInterface socket, Integer idx, IrisDetails d) throws IOException {
        String dataCmdString = AppCmd.getSwDataCmd(null, idx, null).toString();
        socket.send(dataCmdString.getBytes(), dataCmdString.length());
        SocketInterface.RecvData recvData = socket.recv();
        if (recvData.len > 0) {
            IrisComm dataComm = Utils.get().getIrisComm(recvData);
            IrisDataParser dataParser = new IrisDataParser(dataComm.getData());
            IrisDetails.IrisSwitch s = d.swList.get(idx);
            s.room = dataParser.getRoom();
            s.name = dataParser.getSwName();
            s.visible = dataParser.getVisible();
        } else {
            return false;
        }
        return true;
    }

    public IrisDetails fetch (String addr) throws IOException {
        // Uses the fixed TCP_PORT. The socket is closed on every path.
        SocketInterface socket = SocketFactory.getSocket(ctx, SocketType.TLS_TCP, addr, SocketInterface.TCP_PORT);
        try {
            IrisDetails d = new IrisDetails();
            d.addr = addr;
            if (! fetchSta(socket, d)) {
                return null;
            }

            // Requests go one after another on the same socket. For num 3 this sends data commands
            // for switches 0, 1 and 2, and an empty reply to any of them discards everything and
            // returns null.
            for (int idx = 0; idx < d.num; ++idx) {
                if (! fetchData(socket, idx, d)) {
                    return null;
                }
            }
            return d;
        } finally {
            socket.close();
        }
    }
}
