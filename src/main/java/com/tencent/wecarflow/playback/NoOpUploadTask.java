/*
 * Upload-task shape whose four methods all do nothing, so callers can invoke them without effect.
 */
package com.tencent.wecarflow.playback;

import com.tencent.wecarflow.bean.BaseMediaBean;

class NoOpUploadTask {

    void reportProgress(BaseMediaBean currentMedia,long position) {

    }

    void onRelease() {

    }

    void onPause() {

    }

    void onStart() {

    }

}
