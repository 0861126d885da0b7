package com.tencent.taes.remote.api.network;

import com.tencent.taes.base.api.AbstractApi;

/** The signed HTTP component's API. */
public interface ITaaHttpRemoteApi extends AbstractApi {

    /** Adds a host whose address the shared DNS cache resolves ahead of use. */
    void addDnsHost(String host);
}
