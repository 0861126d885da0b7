/*
 * Defers a user action: it keeps a presenter and a Hippy event, and continueUserAction hands that
 * event to the presenter's handleUserAction and returns no Disposable.
 */
package com.tencent.wecarflow.ui.action;

import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class ContinueActionHandler implements UserActionContinuable {

  public final HippyUserEvent hippyHost;

  public final ActionPresenter presenter;

  public ContinueActionHandler(ActionPresenter presenter,
      HippyUserEvent hippyHost) {
    this.presenter = presenter;
    this.hippyHost = hippyHost;
  }

  @Override
  public Disposable continueUserAction() {
    presenter.handleUserAction(hippyHost);
    return null;
  }
}
