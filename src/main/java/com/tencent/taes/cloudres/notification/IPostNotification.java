/*
 * Host-supplied hook that shows a notice with a title, a text and two button labels, then reports
 * the user's choice through the callback.
 */
package com.tencent.taes.cloudres.notification;

/** Shows the "restart to apply" notice after an upgrade; the host may set its own. */
public interface IPostNotification {
    void showNotification(String title, String content, String okMsg, String cancelMsg, IPostNotificationCallback callback);
}
