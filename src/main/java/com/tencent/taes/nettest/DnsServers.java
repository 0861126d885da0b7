/*
 * Looks up the DNS server addresses of the active network and returns them as one string joined by
 * ';'. On API levels below O, or when the connectivity service, the active network, its link
 * properties or the DNS list is missing, it returns an empty string. The first non-null result is
 * cached in a static field and returned on every later call. Before that, a per-network-handle
 * time check makes a repeat lookup of the same network within 10 seconds return empty.
 */
package com.tencent.taes.nettest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;

import com.tencent.taes.util.ContextHolder;

import java.net.InetAddress;
import java.util.List;

class DnsServers {
    private static String cachedDnsServers;
    private static long lastNetworkHandle = -1;
    private static long lastQueryTime;

    static String getDnsServers() {
        if (cachedDnsServers != null) {
            return cachedDnsServers;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "";
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "";
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return "";
        }
        long networkId = activeNetwork.getNetworkHandle();
        // Reading and updating the last handle and time under the class lock keeps two threads
        // from both passing the 10-second check for the same network.
        synchronized (DnsServers.class) {
            long now = System.currentTimeMillis();
            // Skip querying the same network again within 10 seconds
            if (networkId == lastNetworkHandle && now >= lastQueryTime && now < lastQueryTime + 10000) {
                return "";
            }
            lastQueryTime = now;
            lastNetworkHandle = networkId;
        }
        LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);
        if (linkProperties == null) {
            return "";
        }
        List<InetAddress> dnsServers = linkProperties.getDnsServers();
        if (dnsServers == null) {
            return "";
        }
        StringBuilder dnsServerStr = new StringBuilder(64);
        int index = 0;
        for (InetAddress dnsServer : dnsServers) {
            if (index > 0) {
                dnsServerStr.append('\n');
            }
            dnsServerStr.append(dnsServer.getHostAddress());
            index++;
        }
        String dns = dnsServerStr.toString();
        lastQueryTime = System.currentTimeMillis();
        lastNetworkHandle = networkId;
        return cachedDnsServers = dns.replaceAll("\n", ";");
    }
}
