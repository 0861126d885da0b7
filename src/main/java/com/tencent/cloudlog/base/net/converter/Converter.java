package com.tencent.cloudlog.base.net.converter;

/**
 * Turns one form of a record into another (e.g. a stored row into its parsed events).
 */
public interface Converter<F, T> {
    T convert(F from);
}
