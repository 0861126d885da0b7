/*
 * A single-method interface, so a presenter can be given as a lambda or method reference wherever
 * one is needed.
 */
package com.tencent.wecarflow.ui.action;

import com.tencent.wecarflow.hippy.HippyUserEvent;

/**
 * A page presenter that handles the user actions a Hippy page sends; ContinueActionHandler hands a
 * deferred action back to it once the user may go on (e.g. after logging in).
 */
public interface ActionPresenter {

    void handleUserAction(HippyUserEvent event);
}
