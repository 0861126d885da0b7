// Stand-in for the QCloud core's credentials type.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
}
