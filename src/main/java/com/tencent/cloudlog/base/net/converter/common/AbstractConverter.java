package com.tencent.cloudlog.base.net.converter.common;

import com.tencent.cloudlog.base.net.converter.Converter;

/**
 * A pair of converters: the serializer turns the data into its stored/sent form, the parser
 * turns that form back into the data.
 */
public abstract class AbstractConverter<S, P> {

    public abstract Converter<S, P> getSerializer();

    public abstract Converter<P, S> getParser();
}
