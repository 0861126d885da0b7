/*
 * Immutable holder of a package name, version and status; package-private, so only this package
 * builds or reads it.
 */
package com.tencent.taes.remote.impl.dataota;

/** An init mark kept until the data OTA service is connected. */
class DataOtaMark {

    final String mPkgName;
    final String mPkgVer;
    final int mStatus;

    DataOtaMark(String pkgName, String pkgVer, int status) {
        mPkgName = pkgName;
        mPkgVer = pkgVer;
        mStatus = status;
    }
}
