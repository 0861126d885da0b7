/*
 * Stores resolved IP sets per host name in an MMKV store opened in multi-process mode, so every
 * process that opens the same ID shares the entries.
 */
package com.tencent.taes.okhttp.dns;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Set;

public class DnsLocalCache {

    public static final String MMKV_ID = "mmkv_taa_dns_cache";

    public MMKV mKv = null;

    public DnsLocalCache() {
        mKv = MMKV.mmkvWithID(MMKV_ID, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Returns a new HashSet copy; an unknown host gives an empty set, never null.
     */
    public Set<String> getAddressByName(String hostName) {
        Set<String> ipAddresses = new HashSet<>();
        Set<String> ips = mKv.getStringSet(hostName, new HashSet<>());
        if (ips != null) {
            ipAddresses.addAll(ips);
        }
        return ipAddresses;
    }

    public void setAddressByName(String hostName, Set<String> ipAddress) {
        // Null or empty sets are ignored, so a failed lookup cannot erase a host's previous
        // addresses.
        if (ipAddress == null || ipAddress.isEmpty()) return;
        Set<String> set = new HashSet<>(ipAddress);
        mKv.putStringSet(hostName, set);
    }
}
