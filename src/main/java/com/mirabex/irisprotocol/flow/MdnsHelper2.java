/*
 * Advertises this app over DNS-SD as an "appID_effampcli" service of type _effampcli._tcp, and
 * keeps browsing for _effampmod._tcp services so that each node's address, port and version hints
 * are written into the NODES table. start registers the service and begins a discovery chain on
 * Utils' shared scheduler. In that chain, startDiscovery browses, addressStatusCleaner runs 10 s
 * later, refresh follows after a doubling back-off, and refresh restarts browsing 2 s later. Each
 * found service passes through startResolve, then startQueryRecords (A and AAAA), then a scheduled
 * database save. create must run before start, since every DNS-SD call goes through dnssd.
 */
package com.mirabex.irisprotocol.flow;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.generatedTables.NODE_ADDR;
import com.mirabex.iriscp.provider.dataTypes.Permission;
import com.mirabex.irisprotocol.Utils;
import com.github.druk.dnssd.BrowseListener;
import com.github.druk.dnssd.DNSSD;
import com.github.druk.dnssd.DNSSDBindable;
import com.github.druk.dnssd.DNSSDException;
import com.github.druk.dnssd.DNSSDRegistration;
import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.QueryListener;
import com.github.druk.dnssd.RegisterListener;
import com.github.druk.dnssd.ResolveListener;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A single process-wide instance; its fields are shared by the scheduled runnables and the DNS-SD
 * listener callbacks.
 */
public class MdnsHelper2 {
    /**
     * Joins the app id and service name on registration, and splits discovered service names into
     * a node id and a hostname part.
     */
    public static final String SEPARATOR = "_";
    public static final String CLI_SERVICE_NAME = "effampcli";
    public static final String CLI_SERVICE_TYPE = "_effampcli._tcp";
    public static final String MOD_SERVICE_NAME = "effampmod";
    public static final String MOD_SERVICE_TYPE = "_effampmod._tcp";
    /**
     * Seconds of the first back-off before a refresh; each later cycle doubles it.
     */
    private static final Integer DISCOVERY_INTERVAL_SECS = 5;
    private static final Integer INITIAL_DISCOVERY_WAIT = 10;
    /**
     * Seconds that browsing gets to collect answers before nodes not heard from are cleared.
     */
    private static final Integer ADDRESS_CLEAN_DELAY = 10;
    private static final String TAG = "MdnsHelper2";
    /**
     * Guarded by synchronized(this). startDiscovery returns early when it is false, so steps still
     * pending after stop do not restart browsing.
     */
    protected boolean isStarted = false;
    protected Context context;
    protected String serviceName;
    /**
     * Scheduled by the cleaner after each back-off to begin the next browse cycle.
     */
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };
    private DNSSD dnssd = null;
    private DNSSDService browseService = null;
    private DNSSDService regService = null;
    /**
     * Seconds before the next refresh; 0 marks the first cycle since start.
     */
    protected int backOff = 0;
    /**
     * Maps node id to the latest answer in the current cycle. It is replaced at each
     * startDiscovery, so the cleaner only sees nodes heard in that cycle.
     */
    protected Map<String, ServiceData> serviceList = null;
    /**
     * The discovery chain's pending step (cleaner, refresh or discovery), cancelled by stop()
     */
    protected ScheduledFuture<?> nextStep = null;
    /**
     * Clears address and port on each stored node that was not heard in this cycle, so those nodes
     * are no longer reached directly. Node ids come from Utils' node address map, and rows that
     * already hold an empty address are not rewritten.
     */
    protected Runnable addressStatusCleaner = new Runnable() {
        @Override
        public void run() {
            try {
                Map<String, NODE_ADDR> oldList = Utils.get().getNodeAddrMap();
                for (String s : oldList.keySet()) {
                    if (!serviceList.keySet().contains(s)) {
                        NODESHelper helper = new NODESHelper(context);
                        NODES nodes = helper.getRow(s);
                        if (nodes != null && nodes.getAddress() != null && nodes.getAddress().equals("") == false) {
                            nodes.setNodeId(s);
                            nodes.setAddress("");
                            nodes.setPort(0);
                            helper.save(nodes);
                        }
                    }
                }
            } finally {
                // This runs in finally, so the next refresh is scheduled even if the database work
                // throws, which keeps the chain alive. Back-off runs 0 → 5 s, then 10, 20, 40 s
                // and so on until start resets it.
                if (backOff == 0) {
                    backOff = DISCOVERY_INTERVAL_SECS;
                } else {
                    backOff = backOff * 2;
                }
                nextStep = Utils.get().getScheduler().schedule(refreshRunnable, backOff, TimeUnit.SECONDS);
            }
        }
    };

    private MdnsHelper2() {
        // Exists only to defeat instantiation.
    }

    /**
     * LOADER creates the instance on first use, through class initialization.
     */
    public static MdnsHelper2 getInstance() {
        return LOADER.INSTANCE;
    }

    /**
     * Must be called before start: registerService, startDiscovery and the resolve and query steps
     * use dnssd without a null check.
     */
    public void create(Context context) {
        dnssd = new DNSSDBindable(context);
    }

    public void start(final Context context, final int port, final String appID) {
        synchronized (this) {
            // A second start while running stops everything and reschedules itself 3 s later with
            // the same arguments; that retry then finds isStarted false and runs normally.
            if (isStarted == true) {
                Log.e(TAG, "Starting again without stopping first");
                stop();
                Runnable next = new Runnable() {
                    @Override
                    public void run() {
                        start(context, port, appID);
                    }
                };
                Utils.get().getScheduler().schedule(next, 3, TimeUnit.SECONDS);
                return;
            } else {
                isStarted = true;
            }
        }
        // Kept for the NODESHelper calls in the cleaner and save steps.
        this.context = context;
        registerService(port, appID);

        startDiscovery();
        // Reset after discovery begins; the cleaner that reads it runs 10 s later.
        backOff = 0;
    }


    /**
     * cancel(false) lets a step that is already running finish. Any step it then schedules ends in
     * startDiscovery, which returns because isStarted is false.
     */
    public void stop() {
        synchronized (this) {
            isStarted = false;
            if (nextStep != null) {
                nextStep.cancel(false);
            }
        }
        stopDiscovery();
        unregisterService();
    }

    /**
     * Drops the DNS-SD handle; create must run again before the next start.
     */
    public void destroy() {
        dnssd = null;
    }

    protected void startDiscovery() {
        synchronized (this) {
            if (!isStarted) {
                return;
            }
        }
        // A fresh map per cycle, so answers from earlier cycles do not keep a node's address
        // alive.
        serviceList = new ConcurrentHashMap<>();
        try {
            browseService = dnssd.browse(MOD_SERVICE_TYPE, new BrowseListener() {
                @Override
                public void serviceFound(DNSSDService browser, int flags, int ifIndex,
                                         String serviceName, String regType, String domain) {
                    Log.i(TAG, "Found " + serviceName);
                    startResolve(flags, ifIndex, serviceName, regType, domain);
                }

                @Override
                public void serviceLost(DNSSDService browser, int flags, int ifIndex,
                                        String serviceName, String regType, String domain) {
                    // Only logged; the node's stored address is cleared by the cleaner in a later
                    // cycle that does not find it again.
                    Log.i(TAG, "Lost " + serviceName);
                }

                @Override
                public void operationFailed(DNSSDService service, int errorCode) {
                    Log.e(TAG, "error: " + errorCode);
                }
            });
        } catch (DNSSDException e) {
            Log.e(TAG, "error", e);
        }
        // Scheduled even when browse threw, so the chain still continues.
        nextStep = Utils.get().getScheduler().schedule(addressStatusCleaner, ADDRESS_CLEAN_DELAY, TimeUnit.SECONDS);
    }

    /**
     * Resolves a found instance to host name, port and TXT record, stops the resolver after the
     * first answer and hands on to the address query. Resolve failures are ignored.
     */
    protected void startResolve(int flags, int ifIndex, final String serviceName, final String regType,
                                final String domain) {
        try {
            dnssd.resolve(flags, ifIndex, serviceName, regType, domain,
                    new ResolveListener() {
                        @Override
                        public void serviceResolved(DNSSDService resolver, int flags,
                                                    int ifIndex, String fullName, final String hostname,
                                                    final int port, Map<String, String> txtRecord) {
                            Log.d(TAG, "Resolved " + hostname);
                            resolver.stop();
                            startQueryRecords(flags, ifIndex, serviceName, regType, domain, hostname, port, txtRecord);
                        }

                        @Override
                        public void operationFailed(DNSSDService service, int errorCode) {
                        }
                    });
        } catch (DNSSDException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the resolved host for A and AAAA records with one shared listener. Each answer stops
     * its own query and becomes a ServiceData, so a host with both kinds can be recorded twice,
     * the later answer replacing the earlier one in serviceList and in the database.
     */
    private void startQueryRecords(int flags, int ifIndex, final String serviceName, final String regType,
                                   final String domain, final String hostname, final int port, final Map<String, String> txtRecord) {
        try {
            QueryListener listener = new QueryListener() {
                @Override
                public void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName,
                                          int rrtype, int rrclass, InetAddress address, int ttl) {
                    Log.d(TAG, "Query address " + fullName);
                    query.stop();
                    final ServiceData serviceData = new ServiceData();
                    serviceData.port = port;
                    serviceData.address = address.getHostAddress();
                    // For "node42_effampmod" this gives nodeID "node42" and hostname "effampmod".
                    // The hostname field takes the second part of the service name, not the
                    // resolved host name.
                    String[] tmp = serviceName.split(SEPARATOR);
                    serviceData.nodeID = tmp[0];
                    try {
                        // Integer.decode accepts decimal, 0x or # hex, and leading-0 octal. A
                        // missing key or an unparseable value throws, and the answer is dropped
                        // before it is stored.
                        serviceData.stateVersion = Integer.decode(txtRecord.get("STATE_ID"));
                        serviceData.permID = Integer.decode(txtRecord.get("PERM_ID"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    serviceData.hostname = tmp[1];
                    serviceList.put(serviceData.nodeID, serviceData);

                    Runnable saveData = new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "Detected Addr:" + serviceData.address + ", Port:" + serviceData.port + ", NodeID:" + serviceData.nodeID + ", stateID:" + serviceData.stateVersion + ", hostname:" + serviceData.hostname);
                            NODESHelper helper = new NODESHelper(context);
                            boolean updated = false;
                            NODES nodes = helper.getRow(serviceData.nodeID);
                            if (nodes == null) {
                                nodes = new NODES();
                                nodes.setNodeId(serviceData.nodeID);
                                updated = true;
                            }
                            // If the advertised PERM_ID differs from the stored one, the stored
                            // permission is reset to UNKNOWN with permId -1.
                            if (nodes.getPerm() == null || !serviceData.permID.equals(nodes.getPermId())) {
                                nodes.setPerm(Permission.UNKNOWN);
                                nodes.setPermId(-1);
                                updated = true;
                            }
                            if (nodes.getAddress() == null || !serviceData.address.equals(nodes.getAddress())) {
                                nodes.setAddress(serviceData.address);
                                nodes.setPort(serviceData.port);
                                updated = true;
                            }
                            // A known stored state id (neither null nor -1) that differs from
                            // STATE_ID is set to -1. A new row gets no state id from the
                            // advertisement.
                            if (nodes.getStateId() != null && -1 != nodes.getStateId() && !(serviceData.stateVersion).equals(nodes.getStateId())) {
                                Log.d(TAG, "Received state version " + serviceData.stateVersion + ", previous version " + nodes.getStateId());
                                nodes.setStateId(-1);
                                updated = true;
                            }
                            // The row is written only when at least one field changed.
                            if (updated) {
                                helper.save(nodes);
                            }
                        }
                    };
                    // The database write runs on the scheduler with no delay, outside the listener
                    // callback.
                    Utils.get().getScheduler().schedule(saveData, 0, TimeUnit.MILLISECONDS);

                }

                @Override
                public void operationFailed(DNSSDService service, int errorCode) {

                }
            };
            // A record (type 1), class IN (1)
            dnssd.queryRecord(0, ifIndex, hostname,
                    1, 1, listener);
            // AAAA record (type 28), class IN (1)
            dnssd.queryRecord(0, ifIndex, hostname,
                    28, 1, listener);
        } catch (DNSSDException e) {
            e.printStackTrace();
        }
    }

    protected void registerService(int port, String appID) {
        // For example, appID "a1" registers as "a1_effampcli". The callback replaces serviceName
        // with the name the registration reports.
        serviceName = appID + SEPARATOR + CLI_SERVICE_NAME;
        try {
            regService = dnssd.register(serviceName, CLI_SERVICE_TYPE, port, new RegisterListener() {
                @Override
                public void serviceRegistered(DNSSDRegistration registration, int flags,
                                              String serviceName, String regType, String domain) {
                    Log.i(TAG, "Register successfully " + Build.DEVICE);
                    MdnsHelper2.this.serviceName = serviceName;
                }

                @Override
                public void operationFailed(DNSSDService service, int errorCode) {
                    Log.e(TAG, "error " + errorCode);
                }
            });
        } catch (DNSSDException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and forgets the browse; calling it again does nothing.
     */
    protected void stopDiscovery() {
        if (browseService != null) {
            browseService.stop();
            browseService = null;
        }
    }

    /**
     * Stops and forgets the registration; calling it again does nothing.
     */
    protected void unregisterService() {
        if (regService != null) {
            regService.stop();
            regService = null;
        }
    }

    /**
     * Stops browsing and restarts it after 2 s. nextStep points at the restart so that stop can
     * cancel it.
     */
    public void refresh() {
        try {
            stopDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }
        nextStep = Utils.get().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                startDiscovery();
            }
        }, 2, TimeUnit.SECONDS);
    }

    protected static class LOADER {
        public static final MdnsHelper2 INSTANCE = new MdnsHelper2();
    }

    /**
     * One node as reported by one address answer, along with the version numbers from its TXT
     * record.
     */
    protected class ServiceData {
        public String nodeID, hostname, address;
        public Integer port;
        public Integer stateVersion, permID;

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
}
