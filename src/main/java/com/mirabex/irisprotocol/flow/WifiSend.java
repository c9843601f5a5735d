/*
 * Fire-and-forget sends that run on AsyncTask background threads. send_hi multicasts the discovery
 * greeting once. send_cmd opens a TLS TCP connection to the given address, sends the command and
 * reads one reply. It retries until a reply parses, then processes that reply. Neither method
 * reports an outcome to its caller, and errors are only printed.
 */
package com.mirabex.irisprotocol.flow;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.socket.SocketFactory;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.json.AppHi;
import com.mirabex.irisprotocol.json.IrisComm;

import java.io.IOException;

public class WifiSend {
    /**
     * Up to four attempts. A 200 ms sleep follows every attempt that did not succeed, including
     * the last, so failed runs sleep 800 ms in total.
     */
    private static final int MAX_RETRIES = 4;
    private static final long LOOP_WAIT = 200;

    public static void send_hi(final Context context) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Log.d("SendHi", "Sending Hi");
                String msg = AppHi.getCmd(context);
                try {
                    SocketInterface ski = SocketFactory.getSocket(context, SocketType.MCAST, SocketInterface.DISCOVER_IP, SocketInterface.DISCOVER_PORT);
                    ski.send(msg.getBytes(), msg.length());
                    ski.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }


        }.execute();
    }

    public static void send_cmd(final Context ctx, final String addr, final String msg) {
        new AsyncTask<Void, Void, Void>() {

            // The socket is kept across attempts. It is reused after a reply that was empty or did
            // not parse, and reopened only after an IOException.
            SocketInterface ski = null;
            boolean result = false;

            @Override
            protected Void doInBackground(Void... params) {
                Log.d("SendHi", "Sending cmd:" + msg);
                byte[] content = msg.getBytes();
                for(int i=0;i<MAX_RETRIES; i++) {
                    try {
                        if (ski == null) {
                            ski = SocketFactory.getSocket(ctx, SocketType.TLS_TCP, addr, SocketInterface.TCP_PORT);
                        }
                        ski.send(content, content.length);
                        SocketInterface.RecvData data = ski.recv();
                        // An attempt succeeds only when the reply is non-empty and parses to an
                        // IrisComm. Otherwise the command is sent again on the next loop.
                        if(data.len > 0) {
                            IrisComm irisComm = Utils.get().getIrisComm(data);
                            if (irisComm != null) {
                                result = true;
                                irisComm.process(ctx, null, null, null);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Closing and clearing the socket after an I/O error makes the next
                        // attempt connect anew.
                        try {
                            if (ski != null) {
                                ski.close();
                            }
                            ski = null;
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if(result) break;
                    try {
                        Thread.sleep(LOOP_WAIT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // This close covers both a successful exit and exhausted retries.
                try {
                    if (ski != null) {
                        ski.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }


        }.execute();
    }

}
