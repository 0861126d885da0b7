/*
 * Declares no members, so a class can implement it without adding code.
 */
package com.tencent.taes.deviceshadow.sdk.inter;

public interface ILocationHelper {

}
