/*
 * Builds short text summaries of content lists for event reporting. Every method returns an empty
 * string for a null or empty list and looks only at the first MAX_REPORT_COUNT items. The
 * report-data methods put one entry per item inside braces; each entry holds a running index
 * followed by id and title fields and ends in a semicolon. The source-info methods join each
 * item's source info with commas and add no braces. No state is kept between calls beyond the
 * constant cap.
 */
package com.tencent.beacon;

import com.tencent.wecarflow.bean.BookFeedItem;

import com.tencent.wecarflow.bean.AlbumBean;
import com.tencent.wecarflow.network.bean.AlbumProgramBean;
import com.tencent.wecarflow.network.bean.BaseMediaBean;
import com.tencent.wecarflow.net.network.bean.FindRecommendItem;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.net.network.bean.NewsTabItemBean;
import com.tencent.wecarflow.net.network.bean.broadcast.BroadcastBean;
import com.tencent.wecarflow.net.network.bean.secondary.music.MusicTabItemBean;
import java.util.List;

public class EventDataHelper {

    /**
     * Cap on items per summary: longer lists are cut to their first 50 elements, and nothing past
     * that point appears in the output.
     */
    public final static int MAX_REPORT_COUNT = 50;

    /**
     * Delegates with start 0, so the first item is reported as index:1.
     */
    public <T extends BaseMediaBean> String getMediaListReportData(
            List<T> datas) {
        return getMediaListReportData(0, datas);
    }

    /**
     * @param start
     *            ：起始角标
     */
    public <T extends BaseMediaBean> String getMediaListReportData(int start,
            List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        sb.append("{");
        // Taking the minimum keeps the loop inside both the list and the cap: a list of 3 gives 3
        // entries, and a list of 80 gives 50.
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            BaseMediaBean MediaBean = datas.get(i);
            // The index is 1-based and shifted by start, so with start 20 the first item is
            // index:21. Null field values appear as the text null through string concatenation.
            sb.append("index:" + (start + i + 1) + ",type:"
                    + MediaBean.getItemType() + ",id:"
                    + MediaBean.getItemId() + ",title:"
                    + MediaBean.getItemTitle() + ";");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Takes a list of any element type and checks each item at run time. BaseMediaBean items give
     * their item id and title, NewsItemBean items give their docid and title, and any other item
     * is skipped. A skipped item still uses up its index, so the numbers can have gaps, and a list
     * with no matching items yields just the braces.
     */
    public <T> String getRecListReportData(int start, List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        sb.append("{");
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            if (datas.get(i) instanceof BaseMediaBean) {
                BaseMediaBean MediaBean = (BaseMediaBean) datas.get(i);
                // These entries use video_id and video_title keys and carry no type field.
                sb.append("index:" + (start + i + 1) + ",video_id:"
                        + MediaBean.getItemId() + ",video_title:"
                        + MediaBean.getItemTitle() + ";");
            } else if (datas.get(i) instanceof NewsItemBean) {
                NewsItemBean  newsItemBean = (NewsItemBean) datas.get(i) ;
                sb.append("index:" + (start + i + 1) + ",video_id:"
                        + newsItemBean.getDocid() + ",video_title:"
                        + newsItemBean.getTitle() + ";");
            }

        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Joins the source info of the first 50 items at most, in list order, with no braces or
     * indexes.
     */
    public <T extends BaseMediaBean> String getMediaListSourceInfoData(
            List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            BaseMediaBean MediaBean = datas.get(i);
            sb.append(MediaBean.getSource_info() + ",");
        }
        sb.append("");
        // Dropping the last character removes the trailing comma. The earlier empty-list return
        // means at least one comma is present, so the end index is never negative. For example,
        // source infos a and b build a,b, and return a,b.
        return sb.substring(0, sb.length() - 1).toString() ;
    }

    // AlbumProgramBean
    public <T extends AlbumProgramBean> String getRadioListReportData(int start,
                                                                      List<T> datas, String albumId) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        sb.append("{");
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            AlbumProgramBean bean = datas.get(i);
            // The type field is the albumId argument, the same for every entry; id and title come
            // from each bean's show id and show name.
            sb.append("index:" + (start + i + 1) + ",type:" + albumId
                    + ",id:" + bean.getShow_id()
                    + ",title:" + bean.getShow_name() + ";");
        }
        sb.append("}");
        return sb.toString();
    }

    // NewsItemBean
    public <T extends NewsItemBean> String getNewsListReportData(int start,
            List<T> datas, String typeId) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        sb.append("{");
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            NewsItemBean newsbean = datas.get(i);
            // As in the radio list, type repeats the caller's typeId for every entry, while id and
            // title come from each item's docid and title.
            sb.append("index:" + (start + i + 1) + ",type:" + typeId
                    + ",id:" + newsbean.getDocid()
                    + ",title:" + newsbean.getTitle() + ";");
        }
        sb.append("}");
        return sb.toString();
    }

    // Find
    public <T extends FindRecommendItem> String getFindRecommendReportData(
            int start, List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        sb.append("{");
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            FindRecommendItem lastItem = datas.get(i);
            // Entries here use item_id and item_title keys and carry no type field, as do the
            // music, book, radio, news tab and broadcast summaries below.
            sb.append("index:" + (start + i + 1) + ",item_id:"
                    + lastItem.getDocid()
                    + ",item_title:" + lastItem.getTitle() + ";");
        }
        sb.append("}");
        return sb.toString();
    }

    public <T extends FindRecommendItem> String getFindRecommendSourceInfo(int start, List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
             // Each item adds its source info and a comma; the last comma is removed by the
             // substring on return.
             sb.append(datas.get(i).getSource_info() + ",");
        }
        sb.append("");
        return sb.substring(0, sb.length() - 1).toString() ;
    }

    // music
    public <T extends MusicTabItemBean> String getTabMusicReportData(int start,
            List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        sb.append("{");
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            MusicTabItemBean musicbean = datas.get(i);
            // Music items are identified by getId and titled by getTitle.
            sb.append("index:" + (start + i + 1) + ",item_id:"
                    + musicbean.getId()
                    + ",item_title:" + musicbean.getTitle() + ";");
        }
        sb.append("}");
        return sb.toString();
    }

    public <T extends MusicTabItemBean> String getTabMusicSourceInfo(int start,
                                                                     List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            sb.append(datas.get(i).getSource_info() + ",");
        }
        sb.append("");
        return sb.substring(0, sb.length() - 1).toString();
    }

    // 有声小说
    public <T extends BookFeedItem> String getTabBookReportData(int start,
            List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        sb.append("{");
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            BookFeedItem bookBriefInfo = datas.get(i);
            // Book entries take their id and title from the book id and book name.
            sb.append("index:" + (start + i + 1) + ",item_id:"
                    + bookBriefInfo.getBookId() + ",item_title:"
                    + bookBriefInfo.getBookName() + ";");
        }
        sb.append("}");
        return sb.toString();
    }

    public <T extends BookFeedItem> String getTaBookSourceInfo(List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            // Book, album and broadcast items supply source info through getSourceInfo, while the
            // other bean types use getSource_info.
            sb.append(datas.get(i).getSourceInfo() + ",");
        }
        sb.append("");
        return sb.substring(0, sb.length() - 1).toString();
    }

    // 电台
    public <T extends AlbumBean> String getTabRadioReportData(int start,
            List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        sb.append("{");
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            AlbumBean albumBean = datas.get(i);
            // Radio tab entries take the album id and album name as item id and title.
            sb.append("index:" + (start + i + 1) + ",item_id:"
                    + albumBean.getAlbumId() + ",item_title:"
                    + albumBean.getAlbumName() + ";");
        }
        sb.append("}");
        return sb.toString();
    }

    public <T extends AlbumBean> String getTabRadioSourceInfo(List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            sb.append(datas.get(i).getSourceInfo() + ",");
        }
        sb.append("");
        return sb.substring(0, sb.length() - 1).toString();
    }

    // 新闻
    public <T extends NewsTabItemBean> String getTabNewReportData(int start,
            List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        sb.append("{");
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            NewsTabItemBean newsTabItemBean = datas.get(i);
            // News tab entries use the tab item's id and its name as the title.
            sb.append("index:" + (start + i + 1) + ",item_id:"
                    + newsTabItemBean.getItemId() + ",item_title:"
                    + newsTabItemBean.getName() + ";");
        }
        sb.append("}");
        return sb.toString();
    }

    public <T extends NewsTabItemBean> String getTabNewSourceInfo(List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            sb.append(datas.get(i).getSource_info() + ",");
        }
        sb.append("");
        return sb.substring(0, sb.length() - 1).toString();
    }

    public <T extends NewsItemBean> String getNewsItemSourceInfo(List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            // Same comma join as the news tab version, here over NewsItemBean source info.
            sb.append(datas.get(i).getSource_info() + ",");
        }
        sb.append("");
        return sb.substring(0, sb.length() - 1).toString();
    }

    /**
     * desc: 车联网电台
     */
    public <T extends BroadcastBean> String getTabBroadcastReportData(int start,
                                                         List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        sb.append("{");
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            BroadcastBean albumBean = datas.get(i);
            // Broadcast entries take their id and name from the bean.
            sb.append("index:" + (start + i + 1) + ",item_id:"
                    + albumBean.getId() + ",item_title:"
                    + albumBean.getName() + ";");
        }
        sb.append("}");
        return sb.toString();
    }

    public <T extends BroadcastBean> String getTabBroadcastSourceInfo(List<T> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        int maxBound = Math.min(datas.size(), MAX_REPORT_COUNT);
        for (int i = 0; i < maxBound; i++) {
            sb.append(datas.get(i).getSourceInfo() + ",");
        }
        sb.append("");
        // Trims the trailing comma in the same way, so a single broadcast with source info x
        // returns x.
        return sb.substring(0, sb.length() - 1).toString();
    }
}
