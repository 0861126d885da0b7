// Stand-in for the Tencent Cloud COS XML SDK's progress listener (bytes done, bytes in all).
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
