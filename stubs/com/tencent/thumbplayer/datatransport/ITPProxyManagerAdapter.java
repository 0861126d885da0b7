// Stand-in for the ThumbPlayer SDK's proxy manager interface.
package com.tencent.thumbplayer.datatransport;

import com.tencent.thumbplayer.core.downloadproxy.api.ITPDownloadProxy;

public interface ITPProxyManagerAdapter {
    ITPDownloadProxy getDownloadProxy();
}
