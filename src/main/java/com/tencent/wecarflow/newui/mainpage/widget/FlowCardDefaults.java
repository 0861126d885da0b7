/*
 * Shared fallbacks for FlowCard implementations: a card count of zero and an ignored access index.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

public final class FlowCardDefaults {
  public static int defaultCardCount(FlowCard card) {
    return 0;
  }

  public static void defaultSetAccessBeginIndex(FlowCard card, int index) {
    // default no op
  }

}
