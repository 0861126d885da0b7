package com.tencent.taes.base.api;

/** Marks a class whose names must stay as written (read by reflection or Gson). */
public interface INoProguard {
}
