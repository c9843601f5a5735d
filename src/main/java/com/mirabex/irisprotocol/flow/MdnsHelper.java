/*
 * Advertises this app on the local network via NSD and runs a repeating discovery loop over module
 * services, writing each module's address, port, permission and state status into the NODES table.
 * start() registers a "_effampcli._tcp." service, then starts discovery of "_effampmod._tcp."
 * services. Each found module service is resolved, and its name is split into node id, state
 * version, permission id and hostname. The result goes into serviceList and is applied to the
 * node's row on the shared scheduler. A chain of scheduled steps held in nextStep follows: after 5
 * s nodes not seen are cleared, after 120 s discovery is stopped, and 2 s later a new pass begins.
 * stop() cancels the pending step and tears down discovery and registration.
 */
package com.mirabex.irisprotocol.flow;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.provider.dataTypes.Permission;
import com.mirabex.irisprotocol.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MdnsHelper {
    /**
     * Timings of the discovery chain: a full pass repeats about every 5 + 120 + 2 seconds.
     */
    private static final Integer DISCOVERY_INTERVAL_SECS = 120;
    private static final Integer INITIAL_DISCOVERY_WAIT = 10;
    private static final Integer ADDRESS_CLEAN_DELAY = 5;

    private static final String TAG = "MdnsHelper";

    public static final String MOD_SERVICE_TYPE = "_effampmod._tcp.";
    public static final String CLI_SERVICE_TYPE = "_effampcli._tcp.";
    public static final String CLI_SERVICE_NAME = "effampcli";
    public static final String MOD_SERVICE_NAME = "effampmod";
    public static final String SEPARATOR = "_";

    /**
     * Set when registering, then replaced by the name NsdManager reports as registered (it may
     * differ on a name conflict); discovery skips a service with this name as this device.
     */
    protected String serviceName;

    protected NsdManager nsdManager;

    protected NsdManager.DiscoveryListener discoveryListener;
    protected NsdManager.RegistrationListener registrationListener;
    protected NsdManager.ResolveListener resolveListener;
    protected Context context;

    /**
     * Read and written under synchronized(this); startDiscovery() checks it so a chain step that
     * is already running does nothing after stop().
     */
    protected boolean isStarted = false;
    /**
     * The discovery chain's pending step (cleaner, refresh or discovery), cancelled by stop()
     */
    protected ScheduledFuture<?> nextStep = null;

    private MdnsHelper() {
    }

    public static MdnsHelper getInstance() {
        return LOADER.INSTANCE;
    }

    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void start(final Context context, final int port, final String clientID) {
        synchronized (this) {
            // A second start() without stop() tears down and retries 3 s later; stop() has cleared
            // isStarted by then, so the retry takes the normal path.
            if (isStarted) {
                Log.e(TAG, "Starting again without stopping first");
                stop();
                Utils.get().getScheduler().schedule(new Runnable() {
                    @Override
                    public void run() {
                        start(context, port, clientID);
                    }
                }, 3, TimeUnit.SECONDS);
                return;
            }
            isStarted = true;
        }
        this.context = context;
        // Listeners are built before registering and discovering because both calls pass them to
        // NsdManager.
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        initializeDiscoveryListener();
        initializeRegistrationListener();
        registerService(port, clientID);
        startDiscovery();
    }

    public void stop() {
        synchronized (this) {
            isStarted = false;
            if (nextStep != null) {
                nextStep.cancel(false);
            }
        }
        stopDiscovery();
        unregisterListener();
    }

    protected void initializeDiscoveryListener() {
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "Discovery failed: Error code:" + errorCode);
                // On a failed start or stop, stopServiceDiscovery is called with this same
                // listener.
                nsdManager.stopServiceDiscovery(this);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "Discovery failed: Error code:" + errorCode);
                nsdManager.stopServiceDiscovery(this);
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                Log.d(TAG, "Service discovery started");
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.i(TAG, "Discovery stopped: " + serviceType);
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                Log.d(TAG, "Service discovery success " + service);
                // Only module services with a different name that contain "effampmod" are
                // resolved; a fresh ResolveListener is made for each resolve.
                if (!service.getServiceType().equals(MOD_SERVICE_TYPE)) {
                    Log.d(TAG, "Unknown Service Type: " + service.getServiceType());
                } else if (service.getServiceName().equals(serviceName)) {
                    Log.d(TAG, "Same machine: " + serviceName);
                } else if (service.getServiceName().contains(MOD_SERVICE_NAME)) {
                    nsdManager.resolveService(service, getResolveListener());
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                Log.e(TAG, "service lost " + service);
            }
        };
    }

    /**
     * Holds what one resolved module service advertised, mostly decoded from its service name.
     */
    protected class ServiceData {
        public String nodeID;
        public String address;
        public Integer port;
        public Integer stateVersion;
        public Integer permID;
        public String hostname;

        public ServiceData(String nodeID, String hostname, String address, Integer port, Integer stateVersion, Integer permID) {
            this.nodeID = nodeID;
            this.hostname = hostname;
            this.address = address;
            this.port = port;
            this.stateVersion = stateVersion;
            this.permID = permID;
        }

        public ServiceData() {

        }
    }

    /**
     * Node ids found in the current discovery pass; startDiscovery() replaces it with a new map,
     * so the cleaner sees only services found since the last restart.
     */
    protected Map<String, ServiceData> serviceList = null;

    protected NsdManager.ResolveListener getResolveListener() {
        return new NsdManager.ResolveListener() {

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.e(TAG, "Resolve failed" + errorCode);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Log.e(TAG, "Resolve Succeeded. " + serviceInfo);
                final ServiceData serviceData = new ServiceData();
                serviceData.port = serviceInfo.getPort();
                serviceData.address = new String(serviceInfo.getHost().getHostAddress());
                // Name format is nodeID_stateVersion_permID_hostname, e.g. "n7_3_0x10_box" gives
                // node "n7", state 3, perm 16 (Integer.decode also reads hex and octal), host
                // "box"; fewer than four parts or a non-number throws, and the service is dropped
                // unrecorded.
                String[] split = serviceInfo.getServiceName().split(SEPARATOR);
                try {
                    serviceData.nodeID = split[0];
                    serviceData.stateVersion = Integer.decode(split[1]);
                    serviceData.permID = Integer.decode(split[2]);
                    serviceData.hostname = split[3];
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Recorded before the database update so the address cleaner treats this node as
                // present even if the update has not run yet.
                serviceList.put(serviceData.nodeID, serviceData);

                Runnable updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Detected Addr:" + serviceData.address + ", Port:" + serviceData.port + ", NodeID:" + serviceData.nodeID + ", stateID:" + serviceData.stateVersion
                                + ", hostname:" + serviceData.hostname);
                        // Runs on the scheduler, off the NSD callback, and saves the row only when
                        // a field changed.
                        NODESHelper nodesHelper = new NODESHelper(context);
                        NODES row = nodesHelper.getRow(serviceData.nodeID);
                        boolean update = false;
                        if (row == null) {
                            row = new NODES();
                            row.setNodeId(serviceData.nodeID);
                            update = true;
                        }
                        // A missing permission or a permission id that differs from the advertised
                        // one resets the row to UNKNOWN with perm id -1.
                        if (row.getPerm() == null || !serviceData.permID.equals(row.getPermId())) {
                            row.setPerm(Permission.UNKNOWN);
                            row.setPermId(-1);
                            update = true;
                        }
                        // A new or changed address replaces both address and port; a port change
                        // alone at the same address is not written.
                        if (row.getAddress() == null || !serviceData.address.equals(row.getAddress())) {
                            row.setAddress(serviceData.address);
                            row.setPort(serviceData.port);
                            update = true;
                        }
                        // The stored state id is reset to -1 only when it is a real version (not
                        // null, not -1) that differs from the advertised one, e.g. stored 5 and
                        // advertised 6 → -1.
                        if (row.getStateId() == null || -1 == row.getStateId() || serviceData.stateVersion.equals(row.getStateId())) {
                        } else {
                            Log.d(TAG, "Received state version " + serviceData.stateVersion + ", previous version " + row.getStateId());
                            row.setStateId(-1);
                            update = true;
                        }

                        if (update) {
                            nodesHelper.save(row);
                        }
                    }
                };
                Utils.get().getScheduler().schedule(updateRunnable, 0, TimeUnit.MILLISECONDS);
                if (serviceInfo.getServiceName().equals(split)) {
                    Log.d(TAG, "Same IP.");
                    return;
                }
            }
        };
    }

    protected void initializeRegistrationListener() {
        registrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                serviceName = serviceInfo.getServiceName();
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }
        };
    }

    protected void registerService(int port, String clientID) {
        // e.g. clientID "App12" registers as "App12_effampcli".
        serviceName = clientID + SEPARATOR + CLI_SERVICE_NAME;
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setPort(port);
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setServiceType(MdnsHelper.CLI_SERVICE_TYPE);
        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
    }

    protected void startDiscovery() {
        synchronized (this) {
            if (!isStarted) {
                return;
            }
        }
        // A new map each pass, so nodes from earlier passes no longer count as present.
        serviceList = new ConcurrentHashMap<>();
        nsdManager.discoverServices(MOD_SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);

        // The cleaner runs 5 s into the pass, giving discovery that long to find and resolve
        // modules.
        nextStep = Utils.get().getScheduler().schedule(addressStatusCleaner, ADDRESS_CLEAN_DELAY, TimeUnit.SECONDS);
    }

    protected Runnable addressStatusCleaner = new Runnable() {
        @Override
        public void run() {
            try {
                // Any node in the address map not found in this pass gets its stored address
                // blanked and port set to 0, if it had a non-empty address.
                for (String nodeID : Utils.get().getNodeAddrMap().keySet()) {
                    if (!serviceList.keySet().contains(nodeID)) {
                        NODESHelper nHelper = new NODESHelper(context);
                        NODES row = nHelper.getRow(nodeID);
                        if (row != null && row.getAddress() != null && !row.getAddress().equals("")) {
                            row.setNodeId(nodeID);
                            row.setAddress("");
                            row.setPort(0);
                            nHelper.save(row);
                        }
                    }
                }
            } finally {
                // In finally so the chain reaches the next refresh even if cleaning throws.
                nextStep = Utils.get().getScheduler().schedule(refreshRunnable, DISCOVERY_INTERVAL_SECS, TimeUnit.SECONDS);
            }
        }
    };

    protected void stopDiscovery() {
        nsdManager.stopServiceDiscovery(discoveryListener);
    }

    protected void unregisterListener() {
        nsdManager.unregisterService(registrationListener);
    }

    public void refresh() {
        try {
            // Errors from stopping are printed and ignored so the restart below is still
            // scheduled.
            stopDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Discovery restarts 2 s after being stopped; stop() can cancel this through nextStep.
        nextStep = Utils.get().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                startDiscovery();
            }
        }, 2, TimeUnit.SECONDS);
    }

    /**
     * Holder class: the JVM creates INSTANCE lazily and only once, on the first getInstance().
     */
    protected static class LOADER {
        public static final MdnsHelper INSTANCE = new MdnsHelper();
    }
}
