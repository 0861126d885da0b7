/*
 * Holds one pending set of edited effect parameters, keyed by name, for one effect id.
 */
package com.tencent.wecarflow.media.player.effect;

import java.util.Map;

public class EffectParams {
  public boolean active;
  public boolean dirty;
  public int effectId;
  public Map<String, Float> floatParams;
  public Map<String, String> stringParams;
}
