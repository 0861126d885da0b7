/*
 * Callback pair reporting how the boot delay ended.
 */
package com.tencent.taes.util.boot;

/** Hears the end of the boot delay: loading may go on, or it stopped with the reason. */
public interface OnBootListener {

    void onSuccess();

    void onError(String msg);
}
