/*
 * Stand-in for the druk DNS-SD library (com.github.druk:dnssd), which no registry here serves: only
 * the members that com.mirabex.irisprotocol.flow.MdnsHelper2 calls, doing real mDNS work with jmdns.
 */
package com.github.druk.dnssd;

public interface BrowseListener {
    void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);

    void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);

    void operationFailed(DNSSDService service, int errorCode);
}
