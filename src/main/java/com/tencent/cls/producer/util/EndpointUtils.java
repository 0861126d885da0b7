/*
 * Builds the log service host from a region and a network: ap- plus the lowercased region name,
 * then the internal suffix for INTRANET or the public one for EXTRANET. For example, SHANGHAI with
 * EXTRANET gives ap-shanghai followed by the public suffix.
 */
package com.tencent.cls.producer.util;

import java.util.Locale;

public final class EndpointUtils {

    public static String getEndpoint(Region region, Network internal) {
        // Locale.ROOT keeps the lowercasing independent of the device locale.
        String endpoint = "ap-" + region.name().toLowerCase(Locale.ROOT);
        switch (internal) {
            case INTRANET:
                endpoint += ".cls.tencentyun.com";
                break;
            case EXTRANET:
                endpoint += ".cls.tencentcs.com";
                break;
            default:
                endpoint += ".cls.tencentyun.com";
        }

        return endpoint;
    }
}
