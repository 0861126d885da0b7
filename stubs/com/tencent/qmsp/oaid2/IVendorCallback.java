// Stand-in for the OAID SDK's result callback, as the app implements it.
package com.tencent.qmsp.oaid2;

public interface IVendorCallback {
    void onResult(boolean isOaidEmpty, String idSupplierOaid, String msaOaid);
}
