/*
 * Writes a value of type T into a target of type S.
 */
package com.lanvenex.component.ipc;

interface Setter<S, T> {
    void set(S target, T value);
}
