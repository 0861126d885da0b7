/*
 * Package-private flag and index for a clarify step, defaulting to false and 0.
 */
package com.tencent.wecarspeech.clientsdk.model;

public class SeriesVerifySemanticInfo {
    boolean mIsClarifySemantic = false;
    int mClarifySemanticIndex;
}
