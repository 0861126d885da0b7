package com.tencent.tai.pal;

/**
 * Marks an interface of the PAL SDK's public surface, whose names must survive shrinking.
 */
public interface INoProguardInterface {
}
