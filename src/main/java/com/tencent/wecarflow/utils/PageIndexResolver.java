/*
 * Converts the page id recorded in CommonReportParams into a small numeric index through a lazily
 * created singleton. The index is recomputed on every getPageIndex call, with no caching, so it
 * always follows the page currently reported. A null page and any id that no branch recognises
 * both give 99.
 */
package com.tencent.wecarflow.utils;

import com.tencent.wecarflow.report.CommonReportParams;

public class PageIndexResolver {
    public static PageIndexResolver getInstance(){
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static PageIndexResolver instance = new PageIndexResolver();
    }

    private int resolvePageIndex(){
        String LastPage = CommonReportParams.getCurPage();
        // 99 serves both a missing page and an unrecognised id; 0 is only a placeholder until a
        // branch assigns the result.
        if (LastPage == null) return 99;
        int ret = 0;

        // Branches are tested top to bottom and mix exact and prefix matches. qflow_page_101 must
        // match exactly, while an id such as qflow_page_2011 still gives 1 through startsWith.
        // qflow_page_406 gives 13, but qflow_page_4061 falls through to 99 because those three ids
        // use equals.
        if (LastPage.equals("qflow_page_101")) {
            ret = 0;
        } else if (LastPage.startsWith("qflow_page_201")) {
            ret = 1;
        } else if (LastPage.startsWith("qflow_page_108")) {
            ret = 2;
        } else if (LastPage.startsWith("qflow_page_107")) {
            ret = 3;
        } else if (LastPage.startsWith("qflow_page_109")) {
            ret = 5;
        } else if (LastPage.startsWith("qflow_page_110")) {
            ret = 6;
        } else if (LastPage.startsWith("qflow_contentlist")) {
            ret = 7;
        } else if (LastPage.startsWith("qflow_page_404")) {
            ret = 8;
        } else if (LastPage.equals("qflow_page_settings")) {
            ret = 9;
        } else if (LastPage.startsWith("qflow_page_401")) {
            ret = 10;
        } else if (LastPage.startsWith("qflow_page_111")) {
            ret = 11;
        } else if (LastPage.startsWith("qflow_video_player")) {
            ret = 12;
        } else if (LastPage.equals("qflow_page_406") || LastPage.equals("qflow_page_407")
                || LastPage.equals("qflow_page_408")) {
            ret = 13;
        } else if (LastPage.equals("qflow_page_galaxysound")) {
            ret = 14;
        } else if (LastPage.equals("qflow_page_themes")) {
            ret = 15;
        } else if (LastPage.equals("qflow_history")) {
            ret = 16;
        } else if (LastPage.equals("qflow_like")) {
            ret = 17;
        } else if (LastPage.equals("qflow_selflist")) {
            ret = 18;
        } else if (LastPage.equals("qflow_launchscreen")) {
            ret = 19;
        } else if (LastPage.equals("qflow_member_popup")) {
            ret = 20;
        } else if (LastPage.equals("qflow_h5")) {
            ret = 21;
        } else if (LastPage.equals("qflow_page_403")) {
            ret = 22;
        }else {
            ret = 99;
        }

        return ret;
    }

    public int getPageIndex(){
        return resolvePageIndex();
    }

}
