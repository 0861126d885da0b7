// Stand-in for the RFix hot-patch loader's load result. No patch is loaded here.
package com.tencent.rfix.loader.entity;

public class RFixLoadResult {
}
