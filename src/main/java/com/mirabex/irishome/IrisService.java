package com.mirabex.irishome;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.mirabex.iriscp.ContextHolder;
import com.mirabex.irisnetwork.NwUtils;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.flow.DataFetcher;
import com.mirabex.irisprotocol.flow.IrisMqttSubscribe;
import com.mirabex.irisprotocol.flow.MdnsHelper2;
import com.mirabex.irisprotocol.flow.TCPListener;
import com.mirabex.irisprotocol.flow.TimerReceiver;
import com.mirabex.irisprotocol.flow.WifiDiscovery;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The service that does the actual work. It listens to changes in the network and performs appropriate
 * actions. The service stays active when the app and activity are destroyed
 *
 * Interactions with the front end (MainActivity) is handled through Intents
 */

public class IrisService extends Service {
    /**
     * Do we want to consider Wifi in corner cases.
     */
    private final static boolean IS_WIFI_ENABLED = true;
    /**
     * Do we want to consider if the internet in corner cases.
     */
    private final static boolean IS_INTERNET_ENABLED = true;

    /**
     * Network, RESTART and ALARM broadcasts are debounced by this delay. Each one cancels the
     * pending restart and schedules a new one, so a burst of changes within 1000 ms gives a single
     * stop and start.
     */
    private static final long DELAY = 1000; // Delay in ms before reacting to changes in network

    /**
     * Intent that refreshes the active nodes
     */
    public static final String REFRESH = "Refresh";

    /**
     * Intent that restarts all the network services
     */
    public static final String RESTART = "Restart";

    /**
     * Alarm that is set periodically to refresh active nodes
     */
    public static final String ALARM = "Alarm";

    /**
     * The WiFi discovery thread
     */
    protected WifiDiscovery wd = null;

    /**
     * Multicast DNS helper
     */
    protected MdnsHelper2 mdnsHelper = null;

    /**
     * Fetches the data from the server
     */
    protected DataFetcher dataFetcher = null;

    /**
     * Subscribes to MQTT topics
     */
    protected IrisMqttSubscribe irisMqttSubs = null;

    /**
     * TCP listener
     */
    protected TCPListener tcpListener = null;

    /**
     * The TCP listener's port, which mDNS advertises
     */
    private Integer tcpPort = null;

    /**
     * Name of this Class
     */
    private static final String TAG = "IrisService";

    /**
     * Receiver that listens for changes in the network
     */
    private BroadcastReceiver receiver = null;

    /**
     * Task that stops and restarts the services
     */
    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            // The task runs on the scheduler's thread, which may have no Looper. Looper.prepare()
            // throws if the thread already has one, hence the check.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Log.d(TAG, "Calling stop and start");

            // Stop must come first. start() only creates a component whose field is null, so
            // without the reset a restart would keep the old instances.
            stop();
            start();
            Log.d(TAG, "Called stop and start");
        }
    };

    /**
     * When this is not null, we have scheduled a task
     */
    private ScheduledFuture scheduledFuture = null;

    /**
     * The constructor. Does nothing
     */
    public IrisService() {
        Log.d(TAG, "new Service being created");
    }

    @Override
    public void onCreate() {
        ContextHolder.setContext(getApplicationContext());

        Utils.create(getApplicationContext());
        Utils.get().start();

        dataFetcher = DataFetcher.getInstance();
        dataFetcher.create(getApplicationContext());

        Log.d(TAG, "IrisService create called");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "IrisService onStart called");

        // The receiver is registered only once. Later onStartCommand calls reuse it and only
        // trigger another RESTART.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d(TAG, "Received");

                    if (Utils.get() == null) {
                        Log.e(TAG, "Utils not created. Check if this is an error");
                        return;
                    }

                    // cancel(false) does not interrupt a stop and start that is already running.
                    // That run finishes, and the newly scheduled one follows after DELAY.
                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(false);
                        scheduledFuture = null;
                    }

                    scheduledFuture = Utils.get().getScheduler().schedule(startTask, DELAY, TimeUnit.MILLISECONDS);
                }
            };

            IntentFilter filter = new IntentFilter();
            if (IS_WIFI_ENABLED) {
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            }

            filter.addAction(RESTART);
            filter.addAction(ALARM);
            // It is registered on the application context, so onDestroy unregisters it through the
            // same context.
            getApplicationContext().registerReceiver(receiver, filter);
        }

        // This would call stop() at the start of the service
        // This would then call start()
        sendBroadcast(new Intent().setAction(RESTART));

        // START_STICKY lets the system recreate the service after it is killed. The intent passed
        // in is never read here.
        return Service.START_STICKY;
    }

    /**
     * Call this to start all the services
     */
    private void start() {
        Log.d(TAG, "IrisService start called");

        Log.d(TAG, "Starting");
        Context context = getApplicationContext();

        NwUtils.setContext(context);

        synchronized (this) {
            if (wd == null) {
                // Discovery starts only when no SSID is configured or the current one matches it.
                // The configured name is wrapped in quotes before comparing, e.g. Home is compared
                // as "Home" with the quote characters included.
                if (Utils.get().getSsid() == null ||
                        NwUtils.getSSID().equals("\"" + Utils.get().getSsid() + "\"")) {
                    Log.d(TAG, "WD start");
                    wd = new WifiDiscovery(context);
                    wd.start();
                }
            }
        }

        // start the TCP service
        synchronized (this) {
            // stop() leaves the TCP listener running, so it survives restarts and tcpPort keeps
            // its value. Only onDestroy stops it.
            if (tcpListener == null) {
                tcpListener = TCPListener.getInstance();
                tcpPort = tcpListener.start(context);
            }
        }

        synchronized (this) {
            // advertise the app and find the modules over mDNS
            if (mdnsHelper == null) {
                // This must run after the TCP block, because mDNS advertises the port that
                // tcpListener.start() returned.
                mdnsHelper = MdnsHelper2.getInstance();
                mdnsHelper.create(context);
                mdnsHelper.start(context, tcpPort, NwUtils.getNodeID());
            }
        }

        synchronized (this) {
            // setup MQTT
            if (irisMqttSubs == null) {
                irisMqttSubs = IrisMqttSubscribe.create(context);
                // An MQTT start failure is swallowed so the data fetch and timer still start. The
                // field stays set, so MQTT is not retried until the next stop().
                try {
                    irisMqttSubs.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            dataFetcher.start();
            dataFetcher.requestRun();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // start the timer
        TimerReceiver.setTimer(getApplicationContext(), 5);
    }

    /**
     * Stops all the services we started in start()
     */
    private void stop() {
        Log.d(TAG, "Stoping");

        synchronized (this) {
            if (irisMqttSubs != null) {
                irisMqttSubs.stop();
                irisMqttSubs = null;
            }
        }

        // The fetcher is a shared instance created in onCreate. It is only stopped here, and the
        // next start() restarts it.
        dataFetcher.stop();

        synchronized (this) {
            if (mdnsHelper != null) {
                mdnsHelper.stop();
                mdnsHelper = null;
            }
        }

        synchronized (this) {
            if (wd != null) {
                Log.d(TAG, "WD stop");
                wd.stop();
                wd = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        ContextHolder.setContext(null);

        Log.d(TAG, "IrisService destroy called");
        stop();

        synchronized (this) {
            // Stopped here rather than in stop(), so that restarts keep the same listener.
            if (tcpListener != null) {
                tcpListener.stop();
                tcpListener = null;
            }
        }

        if (receiver != null) {
            getApplicationContext().unregisterReceiver(receiver);
        }

        dataFetcher.destroy();
        dataFetcher = null;

        Utils.get().stop();
        Utils.get().destroy();
    }
}
