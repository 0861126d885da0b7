/*
 * Base connector that keeps the listener given at construction for subclasses to report connection
 * changes.
 */
package com.tencent.wecarspeech.connector;

public abstract class ServiceBaseConnector implements IServiceConnector {

    protected ServiceBaseConnector.IConnectionListener mListener;

    public ServiceBaseConnector(ServiceBaseConnector.IConnectionListener listener) {
        mListener = listener;
    }
}
