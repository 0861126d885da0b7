// Stand-in for the QCloud core's credential provider, as the app implements it.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials();
}
