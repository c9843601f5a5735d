/*
 * Stand-in for the druk DNS-SD library (com.github.druk:dnssd), which no registry here serves: only
 * the members that com.mirabex.irisprotocol.flow.MdnsHelper2 calls, doing real mDNS work with jmdns.
 */
package com.github.druk.dnssd;

public interface DNSSDRegistration extends DNSSDService {
}
