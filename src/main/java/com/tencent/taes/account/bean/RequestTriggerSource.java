/*
 * Tags an account request with its origin; the dialog's logout passes USER.
 */
package com.tencent.taes.account.bean;

/** What started an account request: the user, the app's start, or the background polling. */
public enum RequestTriggerSource {
    USER,
    BOOT,
    POLLING
}
