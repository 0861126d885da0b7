/*
 * A single constant identifier for an XML resource, in a class that cannot be instantiated.
 */
package com.tencent.wecarflow.common;

public final class R$xml {
    public static final int sota_file_paths = 2131951617;

    private R$xml() {
    }
}
