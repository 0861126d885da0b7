/*
 * One shared holder for the access filter: setting a filter from any thread replaces the previous
 * one, and setting null removes it.
 */
package com.lanvenex.component.ipc;

/**
 * Holds the process-wide access filter that IPCBaseService asks on each bind; none means every
 * client is let in.
 */
public class ServiceAccessFilterHolder {
    private static final ServiceAccessFilterHolder INSTANCE = new ServiceAccessFilterHolder();

    /**
     * Volatile, so a filter set on one thread is seen by binds handled on other threads.
     */
    private volatile IServiceAccessFilter mFilter;

    public static ServiceAccessFilterHolder getInstance() {
        return INSTANCE;
    }

    public IServiceAccessFilter getServiceAccessFilter() {
        return mFilter;
    }

    public void setServiceAccessFilter(IServiceAccessFilter filter) {
        mFilter = filter;
    }
}
