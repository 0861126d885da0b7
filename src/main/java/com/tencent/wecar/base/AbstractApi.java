/*
 * Base contract whose only member reports an API's version string.
 */
package com.tencent.wecar.base;

public interface AbstractApi {

    public String getVersion();

}
