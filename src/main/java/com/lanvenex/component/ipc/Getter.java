/*
 * Generic function that reads a value of type T from a source of type S.
 */
package com.lanvenex.component.ipc;

interface Getter<S, T> {
    T get(S source);
}
