package com.tencent.wecarflow.playback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/** The history upload tasks keep their requests so that an item's end can cancel them. */
@RunWith(RobolectricTestRunner.class)
public class ProgressUploadTaskTest {

    /** A task that sends its requests as the music, book and radio tasks do, and keeps the last. */
    static class RecordingTask extends ProgressUploadTask {
        Disposable request;

        @Override
        void uploadProgress(BaseMediaBean uploadSong, long progress) {
            request = Disposables.empty();
            disposables.add(request);
        }
    }

    /**
     * Releasing at an item's end cancels the request in flight, but the next item's upload is sent
     * and kept, not cancelled as it is made.
     */
    @Test
    public void uploadAfterReleaseIsNotCancelled() {
        RecordingTask task = new RecordingTask();
        task.reportProgress(new BaseSongItemBean(), 5000L);
        Disposable first = task.request;

        task.onRelease();
        task.reportProgress(new BaseSongItemBean(), 0L);

        assertTrue(first.isDisposed());
        assertFalse("next upload cancelled as it was made", task.request.isDisposed());
    }
}
