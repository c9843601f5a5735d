/*
 * Stand-in for the druk DNS-SD library (com.github.druk:dnssd), which no registry here serves: only
 * the members that com.mirabex.irisprotocol.flow.MdnsHelper2 calls, doing real mDNS work with jmdns.
 */
package com.github.druk.dnssd;

import java.net.InetAddress;

public interface QueryListener {
    void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName, int rrtype, int rrclass,
                       InetAddress address, int ttl);

    void operationFailed(DNSSDService service, int errorCode);
}
