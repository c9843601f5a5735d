/*
 * Stand-in for the druk DNS-SD library (com.github.druk:dnssd), which no registry here serves: only
 * the members that com.mirabex.irisprotocol.flow.MdnsHelper2 calls, doing real mDNS work with jmdns.
 */
package com.github.druk.dnssd;

import java.util.Map;

public interface ResolveListener {
    void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullName, String hostname, int port,
                         Map<String, String> txtRecord);

    void operationFailed(DNSSDService service, int errorCode);
}
