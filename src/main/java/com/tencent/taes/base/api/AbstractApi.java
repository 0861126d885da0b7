package com.tencent.taes.base.api;

/** Marks an API a component offers through the framework. */
public interface AbstractApi {
}
