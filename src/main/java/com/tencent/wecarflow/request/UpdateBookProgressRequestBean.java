/*
 * Builds a request body that reports reading progress in one book; the chapter position values are
 * packed into a ChapterBeanInBook and sent as tts.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.bean.ChapterBeanInBook;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class UpdateBookProgressRequestBean extends TaaBaseRequestBean {

    String book_id;
    ChapterBeanInBook tts;

    String source_info;

    public UpdateBookProgressRequestBean(String userid, String bookId, int chapterIndex,
                                         int totalChapterNum, int res_progress, long updateTime,
                                         String chapterName, String source) {
        this.book_id = bookId;
        this.userid = userid;
        // The values go to ChapterBeanInBook in the order they arrive: chapter index, total
        // chapters, progress, update time, then chapter name.
        this.tts = new ChapterBeanInBook(chapterIndex, totalChapterNum, res_progress, updateTime,
                chapterName);

        this.source_info = source;
        init();
    }
}
