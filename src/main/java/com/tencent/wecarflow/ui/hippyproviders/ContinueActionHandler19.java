/*
 * Adapts a MinibarJsDataProvider$19 to UserActionContinuable. When continueUserAction runs, it
 * forwards the stored FlowContentID to the provider's continueAction and returns null, so no
 * Disposable is handed back to the caller.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class ContinueActionHandler19 implements UserActionContinuable {
   public final MinibarJsDataProvider$19 provider;
   public final FlowContentID contentId;

   public ContinueActionHandler19(MinibarJsDataProvider$19 minibarJsDataProvider$19, FlowContentID flowContentID) {
      this.provider = minibarJsDataProvider$19;
      this.contentId = flowContentID;
   }

   @Override
   public final Disposable continueUserAction() {
      this.provider.continueAction(this.contentId);
      return null;
   }
}
