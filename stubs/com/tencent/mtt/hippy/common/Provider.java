// Stand-in for the Hippy engine's lazy module provider.
package com.tencent.mtt.hippy.common;

public interface Provider<T> {
    T get();
}
