/*
 * Adapts a MinibarJsDataProvider$18 to UserActionContinuable. When continueUserAction runs, it
 * forwards the stored FlowContentID to the provider's continueAction and returns null, so no
 * Disposable is handed back to the caller.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class ContinueActionHandler18 implements UserActionContinuable {
   public final MinibarJsDataProvider$18 provider;
   public final FlowContentID contentId;

   public ContinueActionHandler18(MinibarJsDataProvider$18 minibarJsDataProvider$18, FlowContentID flowContentID) {
      this.provider = minibarJsDataProvider$18;
      this.contentId = flowContentID;
   }

   @Override
   public final Disposable continueUserAction() {
      this.provider.continueAction(this.contentId);
      return null;
   }
}
