/*
 * Receives which of the notice's two buttons the user pressed.
 */
package com.tencent.taes.cloudres.notification;

/** The user's answer to the upgrade notice. */
public interface IPostNotificationCallback {
    void onCancelClick();

    void onOkClick();
}
