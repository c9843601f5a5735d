/*
 * Caches the device's Wi-Fi IPv4 address and SSID in static fields and reloads them from
 * WifiManager when they are more than 10 seconds old. setContext must be called first, or
 * getWifiIpAddr and getSSID throw.
 */
package com.mirabex.irisnetwork;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NwUtils {
    private static Context ctx = null;
    private static long lastUpdated = 0;
    private static final long STALE_MS = 10000;
    private static String ipString = null;
    private static String ssid = null;
    private static String nID = null;

    public static void setContext(Context context) {
        ctx = context;
    }

    public static String getWifiIpAddr() {
        if (ctx == null) {
            throw new RuntimeException("Context has not been set by Service or Activity");
        }

        // Reloads when nothing is cached yet or the cache is stale: after an update at t=0, a call
        // at t=10001 ms reloads.
        if (ipString == null || (lastUpdated + STALE_MS < System.currentTimeMillis())) {
            WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ssid = wifiInfo.getSSID();

            // The int holds the address low byte first, so 0x0100A8C0 formats as 192.168.0.1.
            ipString = String.format(
                    "%d.%d.%d.%d",
                    (ipAddress & 0xff),
                    (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff),
                    (ipAddress >> 24 & 0xff));
            lastUpdated = System.currentTimeMillis();
        }

        return ipString;
    }

    public static String getNodeID() {
        if (nID == null) {
            nID = "NodeApp"; //TODO: need to make this dynamically generated.
        }
        return nID;
    }

    public static String getSSID() {
        // Called only for its refresh side effect, which updates ssid when the cache is stale.
        getWifiIpAddr();
        return ssid;
    }
}
