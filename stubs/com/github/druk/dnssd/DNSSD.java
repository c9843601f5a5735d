/*
 * Stand-in for the druk DNS-SD library (com.github.druk:dnssd), which no registry here serves: only
 * the members that com.mirabex.irisprotocol.flow.MdnsHelper2 calls, doing real mDNS work with jmdns.
 */
package com.github.druk.dnssd;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public abstract class DNSSD {
    private static final String DOMAIN = "local.";
    private static final int RESOLVE_TIMEOUT_MS = 3000;
    private static final int BROWSE_INTERVAL_MS = 1500;
    private static final int TTL = 120;
    private static final int AAAA = 28;
    private static final int NO_SUCH_NAME = -65538;

    /** The responder, one a process as the system's mDNS daemon is. */
    private static JmDNS jmdns = null;
    /** Addresses of the hosts that resolve() has seen, by host name, answered by queryRecord(). */
    private final Map<String, ServiceInfo> hosts = new ConcurrentHashMap<>();

    private static synchronized JmDNS jmdns() throws DNSSDException {
        if (jmdns == null) {
            try {
                jmdns = JmDNS.create(localAddress());
            } catch (IOException e) {
                throw new DNSSDException("mDNS responder could not start", e);
            }
        }
        return jmdns;
    }

    /** The first IPv4 address of an interface that is up and carries multicast: the LAN's, else the loopback's. */
    private static InetAddress localAddress() throws IOException {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!ni.isUp() || !ni.supportsMulticast()) continue;
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (a instanceof Inet4Address && !a.isLoopbackAddress()) return a;
            }
        }
        return InetAddress.getLoopbackAddress();
    }

    /** "_x._tcp" with "local." gives jmdns' "_x._tcp.local.". */
    private static String type(String regType, String domain) {
        String type = regType.endsWith(".") ? regType : regType + ".";
        return type.endsWith(DOMAIN) ? type : type + (domain == null || domain.isEmpty() ? DOMAIN : domain);
    }

    private static Thread inBackground(Runnable task) {
        Thread thread = new Thread(task, "dnssd");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /**
     * Reports each service of the type as it is found, as a browse of the system's responder does:
     * it keeps asking, so a service whose first answer was missed is still found.
     */
    public DNSSDService browse(final String regType, final BrowseListener listener) throws DNSSDException {
        final JmDNS dns = jmdns();
        final String type = type(regType, DOMAIN);
        final Set<String> found = ConcurrentHashMap.newKeySet();
        final AtomicBoolean stopped = new AtomicBoolean(false);
        final DNSSDService browser = new DNSSDService() {
            @Override
            public void stop() {
                stopped.set(true);
            }
        };
        inBackground(new Runnable() {
            @Override
            public void run() {
                // Services are only ever added to found, so serviceLost is never called. A service
                // that leaves and comes back is not reported again, unlike the library's browse.
                while (!stopped.get()) {
                    for (ServiceInfo info : dns.list(type, BROWSE_INTERVAL_MS)) {
                        if (!stopped.get() && found.add(info.getName())) {
                            listener.serviceFound(browser, 0, 0, info.getName(), regType, DOMAIN);
                        }
                    }
                    try {
                        Thread.sleep(BROWSE_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        return browser;
    }

    public DNSSDService resolve(int flags, final int ifIndex, final String serviceName, final String regType,
                                final String domain, final ResolveListener listener) throws DNSSDException {
        final JmDNS dns = jmdns();
        final DNSSDService resolver = new DNSSDService() {
            // Stopping does nothing here: the background resolve still runs and calls the
            // listener, unlike the library, whose stop ends the operation and its callbacks.
            @Override
            public void stop() {
            }
        };
        inBackground(new Runnable() {
            @Override
            public void run() {
                ServiceInfo info = dns.getServiceInfo(type(regType, domain), serviceName, RESOLVE_TIMEOUT_MS);
                if (info == null) {
                    listener.operationFailed(resolver, NO_SUCH_NAME);
                    return;
                }
                hosts.put(info.getServer(), info);
                Map<String, String> txt = new HashMap<>();
                for (String key : Collections.list(info.getPropertyNames())) {
                    txt.put(key, info.getPropertyString(key));
                }
                listener.serviceResolved(resolver, 0, ifIndex, info.getQualifiedName(), info.getServer(),
                        info.getPort(), txt);
            }
        });
        return resolver;
    }

    /** Answers the A (1) and AAAA (28) records of a host that resolve() has seen. */
    public DNSSDService queryRecord(int flags, int ifIndex, String fullName, int rrtype, int rrclass,
                                    QueryListener listener) throws DNSSDException {
        DNSSDService query = new DNSSDService() {
            @Override
            public void stop() {
            }
        };
        // The answer comes at once, before queryRecord returns, from the hosts map, and no mDNS
        // query is sent, whereas the library asks the network. A host that resolve() has not seen
        // fails even if it is on the network.
        ServiceInfo info = hosts.get(fullName);
        if (info == null) {
            listener.operationFailed(query, NO_SUCH_NAME);
            return query;
        }
        InetAddress[] addresses = rrtype == AAAA ? info.getInet6Addresses() : info.getInet4Addresses();
        for (InetAddress address : addresses) {
            listener.queryAnswered(query, 0, ifIndex, fullName, rrtype, rrclass, address, TTL);
        }
        return query;
    }

    public DNSSDService register(String serviceName, String regType, int port, RegisterListener listener)
            throws DNSSDException {
        final JmDNS dns = jmdns();
        final ServiceInfo info = ServiceInfo.create(type(regType, DOMAIN), serviceName, port, "");
        DNSSDRegistration registration = new DNSSDRegistration() {
            @Override
            public void stop() {
                dns.unregisterService(info);
            }
        };
        try {
            dns.registerService(info);
        } catch (IOException e) {
            throw new DNSSDException("registration failed", e);
        }
        listener.serviceRegistered(registration, 0, info.getName(), regType, DOMAIN);
        return registration;
    }
}
