/*
 * OkHttp Dns implementation that answers from the HTTP DNS cache kept by FetchTencentHttpDNS and
 * falls back to the system resolver when the cache has no address for the host.
 */
package com.tencent.taes.okhttp.dns;

import android.text.TextUtils;

import com.tencent.taes.okhttp.log.LogUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class TencentHttpDNS implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (TextUtils.isEmpty(hostname)) {
            throw new UnknownHostException("hostname can not be null");
        }
        List<InetAddress> result = FetchTencentHttpDNS.getDnsByHostName(hostname);
        // An empty result, e.g. before the first refresh or for a host outside the preparse set,
        // goes to InetAddress.getAllByName, which throws UnknownHostException if that lookup also
        // fails.
        if (result == null || result.size() <= 0) {
            LogUtils.e("TencentHttpDNS", hostname + " not found DNS Cache ! Use System DNS");
            return Arrays.asList(InetAddress.getAllByName(hostname));
        }
        return result;
    }
}
