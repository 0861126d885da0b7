package com.tencent.tai.pal;

/**
 * Marks a class of the PAL SDK's public surface, whose names must survive shrinking.
 */
public interface INoProguardClass {
}
